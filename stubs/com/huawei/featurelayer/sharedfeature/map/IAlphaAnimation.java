package com.huawei.featurelayer.sharedfeature.map;

import android.view.animation.Interpolator;

/**
 * Stand-in for the map feature's IAlphaAnimation: the feature-side fade animation behind HwAlphaAnimation. Nothing implements it here (no map feature).
 */
public interface IAlphaAnimation {
    Object getAlphaAnimation();

    void setAlpha(float fromAlpha, float toAlpha);

    void setAnimationListener(HwAnimationListener listener);

    void setDuration(long duration);

    void setInterpolator(Interpolator interpolator);
}
