package com.huawei.featurelayer.sharedfeature.map;

/**
 * Stand-in for the map feature's HwCoordType: the coordinate system handed on to the map
 * feature. Nothing here builds one; it only types the initializer's parameter.
 */
public final class HwCoordType {
    private HwCoordType() {
    }
}
