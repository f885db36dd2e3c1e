package app.animation.collect;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

/**
 * The callback for the animation end
 */
final class AnimationEndCallback extends Animatable2.AnimationCallback {
    final Animatable2 animatable;
    final AnimationHelper.OnAnimationEndListener listener;

    /**
     * The listener must not be null, because onAnimationEnd calls it without a check.
     */
    AnimationEndCallback(AnimationHelper.OnAnimationEndListener listener, Animatable2 animatable) {
        this.listener = listener;
        this.animatable = animatable;
    }

    /**
     * call onAnimationEnd method.
     *
     * @param drawable the drawable whose animation ended.
     */
    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        // The listener is notified first, then the callback unregisters itself so it fires only
        // once.
        listener.onAnimationEnd();
        animatable.unregisterAnimationCallback(this);
    }
}
