package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

/**
 * Stand-in for the map feature's HwLatLngBounds: the south-west and north-east corners of the
 * visible map area, held as given.
 */
public class HwLatLngBounds {
    public final HwLatLng southwest;

    public final HwLatLng northeast;

    public HwLatLngBounds(HwLatLng southwest, HwLatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
