/*
 * Hands the arc from the opening sweep animator to the repeating spin animator when the sweep
 * ends, and restates the arc's angles.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

class RotateStartListener extends AnimatorListenerAdapter {
    final RotatingArcDrawable owner;

    RotateStartListener(RotatingArcDrawable arc) {
        owner = arc;
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        super.onAnimationEnd(animation);
        owner.spinAnimator.start();
        // A sweep that finishes normally ends at -25, so start 0 with sweep -25 becomes start -25
        // with sweep 25, which is the same visible arc measured forward.
        owner.startAngle = owner.startAngle - 25.0f;
        owner.sweepAngle = 25.0f;
    }
}
