package com.huawei.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

/**
 * Stand-in for the vendor UI kit's HwCubicBezierInterpolator: the plain cubic Bezier
 * PathInterpolator with the same two control points.
 */
public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
