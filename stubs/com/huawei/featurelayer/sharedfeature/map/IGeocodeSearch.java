package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

/**
 * Stand-in for the map feature's IGeocodeSearch: the address lookup behind HwGeocodeSearch; without a map feature FeatureUtil gives an offline one that answers "no result".
 */
public interface IGeocodeSearch {
    void init(Context context);

    void getFromLocationAsyn(HwLatLonPoint latLonPoint, float radius, int language);

    void setOnGeocodeSearchListener(HwOnGeocodeSearchListener listener);
}
