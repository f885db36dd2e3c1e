/*
 * Reads the first and last occupied slots of a PointHistogram and converts them with a
 * ScaleConverter. With no histogram, every getter returns 0.
 */
package com.example.android.notepad.handwriting.views;

import com.example.android.notepad.handwriting.scale.ScaleConverter;

public class HistogramRange {
    private PointHistogram histogram = null;
    private ScaleConverter scale = new ScaleConverter();

    public HistogramRange(PointHistogram histogram2, ScaleConverter scale2) {
        this.histogram = histogram2;
        this.scale = scale2;
    }

    public int getScaledMax() {
        float result;
        PointHistogram pointHistogram = this.histogram;
        if (pointHistogram != null) {
            // The int cast truncates applyScale's float result toward zero.
            result = this.scale.applyScale(pointHistogram.getMaxValue());
        } else {
            result = 0.0f;
        }
        return (int) result;
    }

    /**
     * Unscaled last occupied slot, visible only within this package.
     */
    int getRawMax() {
        PointHistogram pointHistogram = this.histogram;
        if (pointHistogram != null) {
            return pointHistogram.getMaxValue();
        }
        return 0;
    }

    public int getScaledMin() {
        float result;
        PointHistogram pointHistogram = this.histogram;
        if (pointHistogram != null) {
            result = this.scale.applyScale(pointHistogram.getMinValue());
        } else {
            result = 0.0f;
        }
        return (int) result;
    }
}
