package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiResult;

/**
 * Stand-in for the map feature's HwOnPoiSearchListener: receives the answer of a POI search (1000 means found).
 */
public interface HwOnPoiSearchListener {
    void onPoiSearched(HwPoiResult result, int errorCode);

    void onPoiItemSearched(HwPoiItem item, int errorCode);
}
