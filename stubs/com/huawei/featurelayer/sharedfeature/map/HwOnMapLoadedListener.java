package com.huawei.featurelayer.sharedfeature.map;

/**
 * Stand-in for the map feature's HwOnMapLoadedListener: told when the map has loaded.
 */
public interface HwOnMapLoadedListener {
    void onMapLoaded();
}
