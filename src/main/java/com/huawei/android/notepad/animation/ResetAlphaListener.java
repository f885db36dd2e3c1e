/*
 * Animator listener that sets its view back to full opacity when the animation ends, so a
 * faded-out child is opaque again the next time its parent group is shown.
 */
package com.huawei.android.notepad.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ResetAlphaListener extends AnimatorListenerAdapter {
    final View view;

    ResetAlphaListener(View view) {
        this.view = view;
    }

    /**
     * Runs on either direction of the end, forcing alpha to 1 through the null-safe setter.
     */
    @Override
    public void onAnimationEnd(Animator animator, boolean isReverse) {
        BatchAnimationManager.setViewAlpha(this.view, 1.0f);
    }
}
