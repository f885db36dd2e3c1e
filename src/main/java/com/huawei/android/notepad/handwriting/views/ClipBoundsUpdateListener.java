/*
 * Applies each frame of a value animator to a DeformationLayout. When the animated value is a Rect
 * it becomes the layout's clip bounds, and the layout is invalidated on every frame so that the
 * current clip is redrawn.
 */
package com.huawei.android.notepad.handwriting.views;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import java.util.Objects;

public final class ClipBoundsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DeformationLayout layout;

    public ClipBoundsUpdateListener(DeformationLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        DeformationLayout settingsLayoutAnimation = this.layout;
        Objects.requireNonNull(settingsLayoutAnimation);
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Rect) {
            settingsLayoutAnimation.setClipBounds((Rect) animatedValue);
        }
        settingsLayoutAnimation.invalidate();
    }
}
