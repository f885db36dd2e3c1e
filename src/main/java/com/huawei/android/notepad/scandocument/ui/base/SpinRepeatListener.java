/*
 * On each repeat of the spin animator, steps startAngle back 25, resets the sweep to 25 and
 * increments rotationCount, whose parity makes updateSweep alternate between forward and backward
 * sweeps.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

class SpinRepeatListener extends AnimatorListenerAdapter {
    final RotatingArcDrawable owner;

    SpinRepeatListener(RotatingArcDrawable arc) {
        owner = arc;
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
        super.onAnimationRepeat(animation);
        owner.startAngle = owner.startAngle - 25.0f;
        owner.sweepAngle = 25.0f;
        owner.rotationCount++;
    }
}
