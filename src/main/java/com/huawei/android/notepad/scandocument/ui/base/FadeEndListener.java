/*
 * Ends an arc drawable's loading cycle once its fade animator finishes. It stops both rotation
 * animators, then runs the shared finish step.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;



import app.log.HwNotePadLog;
class FadeEndListener extends AnimatorListenerAdapter {
    final RotatingArcDrawable owner;

    FadeEndListener(RotatingArcDrawable arc) {
        owner = arc;
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        HwNotePadLog.debug(RotatingArcDrawable.TAG, "mEndFadeAnimator onAnimationEnd");
        super.onAnimationEnd(animation);
        // Cancelling a running sweep fires its end listener, which starts the spin, so the spin
        // must be cancelled after it.
        owner.sweepAnimator.cancel();
        owner.spinAnimator.cancel();
        RotatingArcDrawable.finishAnimation(owner);
    }
}
