/*
 * Handles offset animation frames: during a user drag each frame moves the gaps toward their
 * targets and lays the children out again; other frames change nothing.
 */
package com.huawei.android.notepad.animation;

import android.animation.ValueAnimator;

class DragUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final InstallDialog owner;

    DragUpdateListener(InstallDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float val = (float) animator.getAnimatedValue();
        if (owner.dragging) {
            owner.interpolateOffsets(val);
            owner.layoutChildren();
        }
    }
}
