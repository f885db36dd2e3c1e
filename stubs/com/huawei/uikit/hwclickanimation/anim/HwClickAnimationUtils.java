package com.huawei.uikit.hwclickanimation.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

/**
 * Stand-in for the vendor UI kit's HwClickAnimationUtils: the press and release animations of a
 * tapped view, written here as plain scale animations (down to 95 percent on press, back to full
 * size on release).
 */
public final class HwClickAnimationUtils {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long DOWN_DURATION = 100L;
    private static final long UP_DURATION = 200L;

    private HwClickAnimationUtils() {
    }

    public static AnimatorSet getActionDownAnimation(View view, int type) {
        return scaleTo(view, PRESSED_SCALE, DOWN_DURATION);
    }

    public static AnimatorSet getActionUpAnimation(View view, int type) {
        return scaleTo(view, 1.0f, UP_DURATION);
    }

    private static AnimatorSet scaleTo(View view, float scale, long duration) {
        AnimatorSet set = new AnimatorSet();
        if (view == null) {
            return set;
        }
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, view.getScaleX(), scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, view.getScaleY(), scale));
        set.setDuration(duration);
        set.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f));
        return set;
    }
}
