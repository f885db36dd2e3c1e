package com.huawei.featurelayer.sharedfeature.map;

import android.view.animation.Interpolator;

import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;

/**
 * Stand-in for the map feature's ITranslateAnimation: the feature-side move animation behind HwTranslateAnimation. Nothing implements it here (no map feature).
 */
public interface ITranslateAnimation {
    Object getTranslateAnimation();

    void setDuration(long durationMs);

    void setInterpolator(Interpolator interpolator);

    void setLatLng(HwLatLng latLng);

    void setLatLng(HwLatLng fromLatLng, HwLatLng toLatLng);
}
