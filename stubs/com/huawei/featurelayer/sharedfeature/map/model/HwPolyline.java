package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * Stand-in for the map feature's HwPolyline: a line drawn on the map, as the map feature hands it back. Only the map feature makes or reads one;
 * with no map feature installed nothing here does.
 */
public class HwPolyline {
}
