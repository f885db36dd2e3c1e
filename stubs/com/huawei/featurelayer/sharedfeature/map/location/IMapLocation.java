package com.huawei.featurelayer.sharedfeature.map.location;

import android.os.Bundle;

/**
 * Stand-in for the map feature's IMapLocation: the location fix behind HwMapLocation. Here only
 * HwMapLocationClient's "no fix" answer implements it.
 */
public interface IMapLocation {
    Object getAMapLocation();

    String getAddress();

    String getCity();

    String getCityCode();

    String getDescription();

    String getDistrict();

    int getErrorCode();

    String getErrorInfo();

    Bundle getExtras();

    double getLatitude();

    int getLocationType();

    double getLongitude();

    String getProvider();

    String getProvince();

    int getSuccessCode();
}
