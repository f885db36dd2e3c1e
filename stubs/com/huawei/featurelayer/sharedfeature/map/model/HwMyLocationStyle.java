package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * Stand-in for the map feature's HwMyLocationStyle: the look of the own-location dot handed on to the map feature. Only the map feature makes or reads one;
 * with no map feature installed nothing here does.
 */
public class HwMyLocationStyle {
}
