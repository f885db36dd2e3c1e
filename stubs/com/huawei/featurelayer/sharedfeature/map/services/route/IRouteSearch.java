package com.huawei.featurelayer.sharedfeature.map.services.route;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.List;

/**
 * Stand-in for the map feature's IRouteSearch: the route search behind HwRouteSearch; without a
 * map feature FeatureUtil gives an offline one that answers "no route".
 */
public interface IRouteSearch {
    void init(Context context);

    void calculateDriveRouteAsyn(HwLatLonPoint from, HwLatLonPoint to, int drivingMode,
            List<HwLatLonPoint> passBy, List<List<HwLatLonPoint>> avoidPolygons, String avoidRoad);

    void setRouteSearchListener(HwOnRouteSearchListener listener);
}
