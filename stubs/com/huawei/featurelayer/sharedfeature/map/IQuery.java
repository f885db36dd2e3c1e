package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;

/**
 * Stand-in for the map feature's IQuery: the POI query model behind HwQuery; without a map feature FeatureUtil gives an offline one that holds its values.
 */
public interface IQuery {
    void init(String keyword, String cityCode);

    void init(String keyword, String city, String cityCode);

    Object getQuery();

    String getQueryString();

    void setBuilding(String building);

    void setCityLimit(boolean cityLimit);

    void setDistanceSort(boolean isDistanceSort);

    void setLocation(HwLatLonPoint latLonPoint);

    void setPageNum(int pageNum);

    void setPageSize(int pageSize);

    void setQuery(Object query);
}
