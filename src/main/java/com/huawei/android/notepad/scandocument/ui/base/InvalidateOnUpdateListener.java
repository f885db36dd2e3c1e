/*
 * Attached by ShutterIconDrawable.start to its alpha animator; each frame it invalidates the
 * drawable so that draw repaints with the paint alpha the animator just set.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.ValueAnimator;

/**
 * Invalidate listener.
 */
public final class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShutterIconDrawable owner;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.invalidateSelf();
    }

    public InvalidateOnUpdateListener(ShutterIconDrawable shutterIconDrawable) {
        this.owner = shutterIconDrawable;
    }
}
