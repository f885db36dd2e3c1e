package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * Stand-in for the map feature's HwPolyline: a line drawn on the map, as the map feature hands it back. Only the map feature makes or reads one;
 * with no map feature installed nothing here does.
 */
public class HwPolyline {

    /**
     * Takes the line off the map. Only the map feature draws one; with none installed there is
     * no line to take off.
     */
    public void remove() {
    }
}
