/*
 * Scale factors for the shutter layers, from 0.5 to 1.0, where 1.0 draws a bitmap at its natural
 * size; getValue returns the float used as a zoom target.
 */
package com.huawei.android.notepad.scandocument.ui.base;

public enum DrawableZoomRatioEnum {
    /**
     * 缩浅比例(50%)
     */
    ZOOM_RATIO_50(0.5f),
    /**
     * (70%)
     */
    ZOOM_RATIO_70(0.7f),
    /**
     * (90%)
     */
    ZOOM_RATIO_90(0.9f),
    /**
     * (95%)
     */
    ZOOM_RATIO_95(0.95f),
    /**
     * 实际缩放比例(1.0f，100%)
     */
    ZOOM_RATIO_100(1.0f);

    private float mValue;

    DrawableZoomRatioEnum(float value) {
        this.mValue = value;
    }

    public float getValue() {
        return this.mValue;
    }

}
