package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Stand-in for the map feature's IPoiResult: the feature-side result behind HwPoiResult.
 * Nothing implements it here (no map feature).
 */
public interface IPoiResult {
    int getPageCount();

    HwQuery getQuery();

    void setPoiResult(Object result);
}
