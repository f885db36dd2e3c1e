package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;

/**
 * Stand-in for the map feature's HwOnMarkerClickListener: told of a tap on a marker; true consumes it.
 */
public interface HwOnMarkerClickListener {
    boolean onMarkerClick(HwMarker marker);
}
