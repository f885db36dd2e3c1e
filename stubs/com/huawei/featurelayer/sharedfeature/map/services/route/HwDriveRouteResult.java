package com.huawei.featurelayer.sharedfeature.map.services.route;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map feature's HwDriveRouteResult: the start, the destination and the paths
 * found between them, held as given.
 */
public class HwDriveRouteResult {
    private final HwLatLonPoint mStartPos;

    private final HwLatLonPoint mTargetPos;

    private final List<HwDrivePath> mPaths;

    public HwDriveRouteResult(HwLatLonPoint startPos, HwLatLonPoint targetPos, List<HwDrivePath> paths) {
        mStartPos = startPos;
        mTargetPos = targetPos;
        mPaths = paths == null ? new ArrayList<>() : paths;
    }

    public HwLatLonPoint getStartPos() {
        return mStartPos;
    }

    public HwLatLonPoint getTargetPos() {
        return mTargetPos;
    }

    public List<HwDrivePath> getPaths() {
        return mPaths;
    }
}
