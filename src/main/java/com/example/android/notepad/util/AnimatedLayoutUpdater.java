/*
 * Animator update listener that, on each frame, copies the animator's current Integer value into
 * the shared LayoutParams width and asks the image view to lay out again.
 */
package com.example.android.notepad.util;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ValueAnimator update listener.
 *
 * Per-frame: writes the animated width into the ViewGroup.LayoutParams and
 * forces a relayout on the ImageView.
 */
public final class AnimatedLayoutUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ViewGroup.LayoutParams layoutParams;
    public final ImageView imageView;

    public AnimatedLayoutUpdater(ViewGroup.LayoutParams layoutParams, ImageView imageView) {
        this.layoutParams = layoutParams;
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        ViewGroup.LayoutParams lp = this.layoutParams;
        ImageView iv = this.imageView;
        // Non-Integer values leave the width unchanged, but requestLayout still runs below.
        if (animator.getAnimatedValue() instanceof Integer) {
            lp.width = (Integer) animator.getAnimatedValue();
        }
        // The new width takes effect only on the next layout pass.
        iv.requestLayout();
    }
}
