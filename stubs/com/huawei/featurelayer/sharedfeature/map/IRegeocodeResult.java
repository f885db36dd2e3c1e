package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;

import java.util.List;

/**
 * Stand-in for the map feature's IRegeocodeResult: the feature-side address behind HwRegeocodeResult. Nothing implements it here (no map feature).
 */
public interface IRegeocodeResult {
    String getCity();

    String getCityCode();

    String getDistrict();

    String getFormatAddress();

    double getLatitude();

    double getLongitude();

    List<HwPoiItem> getPoiItems();

    String getProvince();
}
