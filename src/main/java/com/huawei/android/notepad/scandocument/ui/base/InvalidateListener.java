/*
 * Attached by ShutterIconDrawable.start to its ratio animator; it invalidates the drawable on
 * every frame so that draw reruns with the new scale.
 */
package com.huawei.android.notepad.scandocument.ui.base;

import android.animation.ValueAnimator;

public final class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShutterIconDrawable owner;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.invalidateSelf();
    }

    public InvalidateListener(ShutterIconDrawable shutterIconDrawable) {
        this.owner = shutterIconDrawable;
    }
}
