package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * Stand-in for the map feature's HwLatLng: a latitude/longitude pair in degrees, held as given.
 */
public class HwLatLng {
    public final double latitude;

    public final double longitude;

    public HwLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HwLatLng)) {
            return false;
        }
        HwLatLng that = (HwLatLng) other;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "HwLatLng(" + latitude + "," + longitude + ")";
    }
}
