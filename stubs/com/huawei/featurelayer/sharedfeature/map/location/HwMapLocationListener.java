package com.huawei.featurelayer.sharedfeature.map.location;

/**
 * Stand-in for the map feature's HwMapLocationListener: receives each location answer of
 * HwMapLocationClient.
 */
public interface HwMapLocationListener {
    void onLocationChanged(HwMapLocation location);
}
