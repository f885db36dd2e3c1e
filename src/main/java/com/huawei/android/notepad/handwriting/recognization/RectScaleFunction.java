/*
 * Function that scales a rectangle's coordinates, multiplying top and bottom by the vertical
 * factor and left and right by the horizontal one. It returns a new RectF and leaves the source
 * unchanged.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.graphics.RectF;

import java.util.function.Function;

public final class RectScaleFunction implements Function<RectF, RectF> {
    public final float verticalScale;
    public final float horizontalScale;

    /**
     * Argument order is vertical first, then horizontal.
     */
    public RectScaleFunction(float verticalScale, float horizontalScale) {
        this.verticalScale = verticalScale;
        this.horizontalScale = horizontalScale;
    }

    @Override
    public final RectF apply(RectF source) {
        float verticalScale = this.verticalScale;
        float horizontalScale = this.horizontalScale;
        // Example: (left 10, top 20, right 30, bottom 40) with vertical 2 and horizontal 0.5
        // becomes (5, 40, 15, 80).
        RectF scaled = new RectF();
        scaled.bottom = source.bottom * verticalScale;
        scaled.top = source.top * verticalScale;
        scaled.left = source.left * horizontalScale;
        scaled.right = source.right * horizontalScale;
        return scaled;
    }
}
