package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Stand-in for the map feature's IGeocodeResult: the feature-side result behind HwGeocodeResult.
 * Nothing implements it here (no map feature).
 */
public interface IGeocodeResult {
    String getCity();

    String getFormatAddress();

    double getLatitude();

    double getLongitude();
}
