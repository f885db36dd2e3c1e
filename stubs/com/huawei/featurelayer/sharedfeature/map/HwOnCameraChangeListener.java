package com.huawei.featurelayer.sharedfeature.map;

/**
 * Stand-in for the map feature's HwOnCameraChangeListener: a callback type handed on to the map feature; nothing here calls it, as no map feature is installed.
 */
public interface HwOnCameraChangeListener {
}
