/*
 * Fades every bottom child except the action child by mapping the animator's 0..1 value onto
 * alphaFrom..alphaTo.
 */
package com.huawei.android.notepad.animation;

import android.animation.ValueAnimator;
import android.view.View;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InstallDialog owner;

    AlphaUpdateListener(InstallDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float val = (float) animator.getAnimatedValue();
        // alphaFrom 1, alphaTo 0 and val 0.25 give 0.75; currentAlpha keeps it as the next fade's
        // start.
        float alpha = owner.alphaFrom + (owner.alphaTo - owner.alphaFrom) * val;
        owner.currentAlpha = alpha;

        int n = owner.bottomChildren.size();
        for (int i = 0; i < n; i++) {
            if (i != owner.actionIndex) {
                View v = owner.bottomChildren.get(i);
                v.setAlpha(alpha);
            }
        }
    }
}
