/*
 * On each frame of a ValueAnimator, turns the animated fraction into horizontal and vertical
 * offsets through separate spring interpolators. It then passes those offsets to a
 * PositionCallback, such as DeformationOffsetListener, which positions a view from them.
 */
package com.huawei.android.notepad.handwriting;

import android.animation.ValueAnimator;

import com.huawei.dynamicanimation.interpolator.SpringInterpolator;

/**
 * 弹簧插值动画的update回调
 */
public final class SpringAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SpringInterpolator horizontalInterpolator;
    public final int horizontalOffset;
    public final SpringInterpolator verticalInterpolator;
    public final int verticalOffset;
    /**
     * Receives the rounded offsets each frame; it may be null, in which case frames compute
     * offsets but move nothing.
     */
    public final SpringAnimatorFactory.PositionCallback listener;

    public SpringAnimatorUpdateListener(SpringInterpolator horizontalInterpolator, int horizontalOffset, SpringInterpolator verticalInterpolator, int verticalOffset, SpringAnimatorFactory.PositionCallback listener) {
        this.horizontalInterpolator = horizontalInterpolator;
        this.horizontalOffset = horizontalOffset;
        this.verticalInterpolator = verticalInterpolator;
        this.verticalOffset = verticalOffset;
        this.listener = listener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // A null interpolator keeps its axis at 0 for the whole animation.
        int i = 0;
        // Each offset is the interpolated fraction scaled by the full distance and rounded by
        // SpringAnimatorFactory.roundToInt. For example, an interpolated 0.5 with horizontalOffset
        // 200 gives 100.
        int roundToInt = this.horizontalInterpolator != null ? SpringAnimatorFactory.roundToInt(this.horizontalInterpolator.getInterpolation(valueAnimator.getAnimatedFraction()) * this.horizontalOffset) : 0;
        if (this.verticalInterpolator != null) {
            i = SpringAnimatorFactory.roundToInt(this.verticalInterpolator.getInterpolation(valueAnimator.getAnimatedFraction()) * this.verticalOffset);
        }
        if (this.listener != null) {
            this.listener.onPosition(roundToInt, i);
        }
    }
}
