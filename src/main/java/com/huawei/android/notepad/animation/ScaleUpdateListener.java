/*
 * Passes each scale animator frame to applyScaleFraction, which sizes the action child between
 * startScale and targetScale and advances its delete drawable.
 */
package com.huawei.android.notepad.animation;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InstallDialog owner;

    ScaleUpdateListener(InstallDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float val = (float) animator.getAnimatedValue();
        InstallDialog.applyScaleFraction(owner, val);
    }
}
