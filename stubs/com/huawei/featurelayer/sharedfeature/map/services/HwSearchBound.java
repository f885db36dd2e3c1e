package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Stand-in for the map feature's HwSearchBound: a circle (center and radius in meters) that
 * limits a POI search, held as given.
 */
public class HwSearchBound {
    private final HwLatLonPoint mCenter;

    private final int mRadiusInMeters;

    public HwSearchBound(HwLatLonPoint center, int radiusInMeters) {
        mCenter = center;
        mRadiusInMeters = radiusInMeters;
    }

    public HwLatLonPoint getCenter() {
        return mCenter;
    }

    public int getRadiusInMeters() {
        return mRadiusInMeters;
    }
}
