package com.huawei.featurelayer.sharedfeature.map;

/**
 * Stand-in for the map feature's IBitmapDescriptor: the feature-side icon behind HwBitmapDescriptor. Nothing implements it here (no map feature).
 */
public interface IBitmapDescriptor {
    Object getBitmapDescriptor();
}
