/*
 * Builds a ValueAnimator that runs linearly from 0 to 1 for as long as the slower of two per-axis
 * SpringInterpolators. Per-frame work goes to a SpringAnimatorUpdateListener, which receives both
 * interpolators, both velocities and the PositionCallback.
 */
package com.huawei.android.notepad.handwriting;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.huawei.dynamicanimation.interpolator.SpringInterpolator;

public class SpringAnimatorFactory {
    public ValueAnimator createSpringAnimator(
            float posX, float posY, int velocityX, int velocityY, PositionCallback callback) {
        // With no velocity on either axis there is nothing to animate; callers receive null and
        // must check for it.
        if (velocityX == 0 && velocityY == 0) {
            return null;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);

        // Because the velocities are ints, this test just means nonzero. A still axis gets a null
        // interpolator and adds no duration.
        final SpringInterpolator xInterp = Math.abs(velocityX) > 0.001f
                ? new SpringInterpolator(100.0f, 12.0f, velocityX, posX)
                : null;
        final SpringInterpolator yInterp = Math.abs(velocityY) > 0.001f
                ? new SpringInterpolator(100.0f, 12.0f, velocityY, posY)
                : null;

        float xDuration = 0.0f;
        float yDuration = 0.0f;
        if (xInterp != null) {
            xDuration = xInterp.getDuration();
        }
        if (yInterp != null) {
            yDuration = yInterp.getDuration();
        }
        // The longer axis sets the duration: x 300 and y 450 give 450.
        anim.setDuration((long) Math.max(xDuration, yDuration));
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(
                new SpringAnimatorUpdateListener(xInterp, velocityX, yInterp, velocityY, callback));
        return anim;
    }

    /**
     * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and -1.4 gives -1.
     */
    public static int roundToInt(float value) {
        return (int) (value > 0.0f ? value + 0.5f : value - 0.5f);
    }

    public interface PositionCallback {
        void onPosition(int x, int y);
    }
}
