package app.animation.config;

/**
 * Receives per-frame values and a final end notification for an animation.
 */
public interface AnimationListener {
    /**
     * call onAnimationUpdate method.
     *
     * @param value the updated animation value.
     */
    void onAnimationUpdate(float value);

    /**
     * after animation end, call this method.
     */
    void onAnimationEnd();
}
