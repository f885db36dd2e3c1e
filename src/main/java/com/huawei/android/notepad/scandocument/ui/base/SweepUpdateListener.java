/*
 * Passes each frame of the repeating spin animator to RotatingArcDrawable.updateSweep, which turns
 * the 0-to-1 value into a sweep angle. It then invalidates the drawable so draw runs and advances
 * the rotation.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RotatingArcDrawable owner;

    SweepUpdateListener(RotatingArcDrawable arc) {
        owner = arc;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        if (animation.getAnimatedValue() instanceof Float) {
            RotatingArcDrawable.updateSweep(owner, (float) animation.getAnimatedValue());
        }
        owner.invalidateSelf();
    }
}
