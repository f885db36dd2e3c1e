package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

/**
 * Stand-in for the map feature's HwOnMapLongClickListener: told of a long press on the map.
 */
public interface HwOnMapLongClickListener {
    void onMapLongClick(HwLatLng latLng);
}
