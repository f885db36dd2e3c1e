package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLngBounds;

/**
 * Stand-in for the map feature's ICameraPosition: the feature-side camera position behind
 * HwCameraPosition. Nothing implements it here (no map feature).
 */
public interface ICameraPosition {
    float getBearing();

    HwLatLngBounds getBounds();

    HwLatLng getTarget();

    float getTilt();

    float getZoom();

    void setCameraPosition(HwLatLng target, float zoom, float tilt, float bearing);
}
