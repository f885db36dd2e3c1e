package com.huawei.featurelayer.sharedfeature.stylus.tools;

/**
 * Stand-in for the stylus SDK's IHwScaleInfo: the zoom state of the pen canvas (settled scale and
 * offset, and the scale and offset of a pinch in progress).
 */
public interface IHwScaleInfo {
    boolean isScaling();

    float getScale();

    int getVisibleTop();

    float getCenterX();

    float getCenterY();

    float getCurrentOffsetX();

    float getCurrentOffsetY();

    float getCurrentScale();

    float getOldOffsetX();

    float getOldOffsetY();

    float getOldScale();
}
