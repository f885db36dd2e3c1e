package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;

/**
 * Stand-in for the map feature's HwOnGeocodeSearchListener: receives the answer of an address lookup (1000 means found).
 */
public interface HwOnGeocodeSearchListener {
    void onRegeocodeSearched(HwRegeocodeResult result, int errorCode);

    void onGeocodeSearched(HwGeocodeResult result, int errorCode);
}
