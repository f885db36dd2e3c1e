/*
 * Animator update callback that moves two brush items vertically in opposite directions. As the
 * animation fraction grows, the first moves from 0 toward offset and the second moves from offset
 * back toward 0.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.animation.ValueAnimator;

public final class BrushTranslationListener implements ValueAnimator.AnimatorUpdateListener {

    public final BrushToolItem firstBrush;
    public final int offset;
    public final BrushToolItem secondBrush;

    public BrushTranslationListener(BrushToolItem firstBrush, int offset, BrushToolItem secondBrush) {
        this.firstBrush = firstBrush;
        this.offset = offset;
        this.secondBrush = secondBrush;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        BrushToolItem firstBrush = this.firstBrush;
        int offset = this.offset;
        BrushToolItem secondBrush = this.secondBrush;
        float animatedFraction = valueAnimator.getAnimatedFraction();
        // Brushes of type 0 or 5 are left in place. For example, with offset 30 and fraction 0.5,
        // each of the other brushes is at 15.
        if (!(firstBrush.getBrushType() == 0 || firstBrush.getBrushType() == 5)) {
            firstBrush.setTranslationY(((float) offset) * animatedFraction);
        }
        if (!(secondBrush.getBrushType() == 0 || secondBrush.getBrushType() == 5)) {
            secondBrush.setTranslationY(((float) offset) * (1.0f - animatedFraction));
        }
    }
}
