/*
 * When an animation ends, runs the owner's config end action if one is set; the action is read at
 * that moment, so whatever was set or cleared meanwhile decides what runs. It also fires when an
 * animator is cancelled, because Android calls onAnimationEnd after onAnimationCancel.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EndActionListener extends AnimatorListenerAdapter {
    final ShutterIconDrawable owner;

    EndActionListener(ShutterIconDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.owner.config.endAction != null) {
            this.owner.config.endAction.run();
        }
    }
}
