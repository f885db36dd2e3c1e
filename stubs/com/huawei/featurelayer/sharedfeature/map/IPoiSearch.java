package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.services.HwQuery;
import com.huawei.featurelayer.sharedfeature.map.services.HwSearchBound;

/**
 * Stand-in for the map feature's IPoiSearch: the POI search behind HwPoiSearch; without a map feature FeatureUtil gives an offline one that answers "no result".
 */
public interface IPoiSearch {
    void init(Context context);

    void init(Context context, HwQuery query);

    void searchPOIAsyn();

    void setBound(HwSearchBound bound);

    void setOnPoiSearchListener(HwOnPoiSearchListener listener);

    void setOnPoiSearchListener2(HwOnPoiSearchListener listener);

    void setOnPoiSearchListener3(HwOnPoiSearchListener listener);

    void setQuery(HwQuery query);

    void setQuery(String keyword, String city);

    void setQuery(String keyword, String type, String city);
}
