package app.animation.config;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

/**
 * This class called after animation finish.
 *
 */
final class ChainedAnimationCallback extends Animatable2.AnimationCallback {
    final Animatable2 animatable;
    final AnimationListener primaryListener;
    final AnimationListener secondaryListener;

    /**
     * The constructor of ChainedAnimationCallback.
     *
     * @param primaryListener notified first when the animation finishes.
     * @param secondaryListener notified next when the animation finishes, may be null.
     * @param animatable the object need to be animation.
     */
    ChainedAnimationCallback(
            AnimationListener primaryListener,
            AnimationListener secondaryListener,
            Animatable2 animatable) {
        // The primary listener must not be null, because onAnimationEnd calls it unconditionally.
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        this.animatable = animatable;
    }

    /**
     * After animation finish, call this method to do something.
     */
    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        // The primary listener is always notified before the optional secondary listener.
        primaryListener.onAnimationEnd();
        if (secondaryListener != null) {
            secondaryListener.onAnimationEnd();
        }
        // The callback unregisters itself after notifying the listeners, so each registration
        // handles only one end event.
        animatable.unregisterAnimationCallback(this);
    }
}
