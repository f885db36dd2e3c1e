package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map feature's HwTMC: the traffic state of one stretch of a route and its
 * points, held as given.
 */
public class HwTMC {
    private final String mStatus;

    private final List<HwLatLonPoint> mPolyline;

    public HwTMC(String status, List<HwLatLonPoint> polyline) {
        mStatus = status;
        mPolyline = polyline == null ? new ArrayList<>() : polyline;
    }

    public String getStatus() {
        return mStatus;
    }

    public List<HwLatLonPoint> getPolyline() {
        return mPolyline;
    }
}
