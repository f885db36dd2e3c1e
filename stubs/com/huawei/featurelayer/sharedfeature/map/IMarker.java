package com.huawei.featurelayer.sharedfeature.map;

import android.graphics.Bitmap;

import com.huawei.featurelayer.sharedfeature.map.model.HwAlphaAnimation;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwTranslateAnimation;

/**
 * Stand-in for the map feature's IMarker: the feature-side marker behind HwMarker. Nothing implements it here (no map feature).
 */
public interface IMarker {
    Object getMarker();

    HwLatLng getPosition();

    void hideInfoWindow();

    boolean isInfoWindowShown();

    void remove();

    void setAlphaAnimation(HwAlphaAnimation alphaAnimation);

    void setAnchor(float u, float v);

    void setAnimation(HwTranslateAnimation translateAnimation);

    void setIcon(Bitmap bitmap);

    void setPosition(HwLatLng position);

    void setPositionByPixels(int x, int y);

    void setVisible(boolean isVisible);

    void showInfoWindow();

    void startAnimation();
}
