/*
 * Translates one view downward as a value animator runs. The animated fraction, inverted when
 * reverse is set, scales distance and is then stretched by 1.3. At the end of a forward run with a
 * distance of 300 the view sits at 390 px, and a reverse run brings it back to 0.
 */
package com.huawei.android.notepad.handwriting.views;

import android.animation.ValueAnimator;
import android.view.View;

public final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final boolean reverse;
    public final View view;
    public final int distance;

    public TranslationUpdateListener(boolean reverse, View view, int distance) {
        this.reverse = reverse;
        this.view = view;
        this.distance = distance;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        boolean reverse = this.reverse;
        View view = this.view;
        int distance = this.distance;
        int initialValue = ToolLayout.INITIAL_VALUE;
        float animatedFraction = valueAnimator.getAnimatedFraction();
        if (reverse) {
            animatedFraction = 1.0f - animatedFraction;
        }
        if (view != null) {
            view.setTranslationY((((float) distance) * animatedFraction) * 1.3f);
        }
    }
}
