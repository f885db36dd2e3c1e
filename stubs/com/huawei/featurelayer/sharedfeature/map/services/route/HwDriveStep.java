package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map feature's HwDriveStep: one step of a driving route (action, road,
 * instruction, points and traffic stretches), held as given.
 */
public class HwDriveStep {
    private final String mAction;

    private final String mRoad;

    private final String mInstruction;

    private final List<HwLatLonPoint> mPolyline;

    private final List<HwTMC> mTmcs;

    public HwDriveStep(String action, String road, String instruction, List<HwLatLonPoint> polyline,
            List<HwTMC> tmcs) {
        mAction = action;
        mRoad = road;
        mInstruction = instruction;
        mPolyline = polyline == null ? new ArrayList<>() : polyline;
        mTmcs = tmcs == null ? new ArrayList<>() : tmcs;
    }

    public String getAction() {
        return mAction;
    }

    public String getRoad() {
        return mRoad;
    }

    public String getInstruction() {
        return mInstruction;
    }

    public List<HwLatLonPoint> getPolyline() {
        return mPolyline;
    }

    public List<HwTMC> getTMCs() {
        return mTmcs;
    }
}
