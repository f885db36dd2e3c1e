/*
 * Drives the opening sweep by turning the animator's 0-to-1 value into the arc's sweep angle, and
 * requests a redraw on every frame.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RotatingArcDrawable owner;

    RotateUpdateListener(RotatingArcDrawable arc) {
        owner = arc;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        if (animation.getAnimatedValue() instanceof Float) {
            int rotationAngle = 335;
            // Worked values: 0 gives -360, 0.5 gives -192.5 and 1 gives -25, the value the start
            // listener then restates as a forward 25.
            owner.sweepAngle = ((float) animation.getAnimatedValue() * rotationAngle) - 360;
        }
        owner.invalidateSelf();
    }
}
