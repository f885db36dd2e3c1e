package app.animation.collect;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * The helper for animation
 */
public class AnimationHelper {
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * start animation.
     *
     * @param animDrawable      the drawable to animate if it is an Animatable2.
     * @param endListener       notified when the animation ends, may be null.
     */
    protected static void startAnimation(@NonNull Drawable animDrawable,
                                         OnAnimationEndListener endListener) {
        // The outer catch handles runtimes where Animatable2 cannot be found at all.
        try {
            // Drawables that are not Animatable2 are left as they are, and the listener is never
            // called for them.
            if (animDrawable instanceof Animatable2) {
                Animatable2 animatable2 = (Animatable2) animDrawable;
                animatable2.start();
                // A callback is registered only when there is a listener to notify.
                if (endListener != null) {
                    try {
                        animatable2.registerAnimationCallback(
                                new AnimationEndCallback(endListener, animatable2));
                    } catch (java.lang.NoClassDefFoundError ignored) {
                        Log.e("HwCollectUtils", "It can not find the class Animatable2.");
                    }
                }
            }
        } catch (java.lang.NoClassDefFoundError ignored) {
            Log.e("HwCollectUtils", "It can not find the class Animatable2.");
        }
    }
}
