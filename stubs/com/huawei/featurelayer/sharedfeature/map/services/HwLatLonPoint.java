package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Stand-in for the map feature's HwLatLonPoint: a latitude/longitude point in degrees used by the
 * searches, held as given and changeable.
 */
public class HwLatLonPoint {
    private double mLatitude;

    private double mLongitude;

    public HwLatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public String toString() {
        return mLatitude + "," + mLongitude;
    }
}
