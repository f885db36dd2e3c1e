package com.huawei.featurelayer.sharedfeature.map.services.route;

/**
 * Stand-in for the map feature's HwOnRouteSearchListener: receives the answer of a driving route
 * search (1000 means found).
 */
public interface HwOnRouteSearchListener {
    void onDriveRouteSearched(HwDriveRouteResult result, int errorCode);
}
