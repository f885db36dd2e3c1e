package com.huawei.uikit.animations.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the vendor UI kit's card transition for list items: the system's card-to-screen
 * window transition does not exist here, so the tapped card only gives a short plain cue, a small
 * press on the way in and a fade back in on the way out, and always ends at full size and opacity.
 */
public class HwCardTransitionItemAnimation {
    private static final float ENTER_SCALE = 0.96f;
    private static final long DURATION = 200L;

    public HwCardTransitionItemAnimation() {
    }

    public void startEnterAnimation(RecyclerView recyclerView, View itemView, boolean isCard, View cardView) {
        View target = cardView != null ? cardView : itemView;
        if (target == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, ENTER_SCALE, 1.0f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, ENTER_SCALE, 1.0f));
        set.setDuration(DURATION);
        set.start();
    }

    public void startExitAnimation(RecyclerView recyclerView, View itemView, boolean isCard, View cardView) {
        View target = cardView != null ? cardView : itemView;
        if (target == null) {
            return;
        }
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(target, View.ALPHA, 0.0f, 1.0f);
        fade.setDuration(DURATION);
        fade.start();
    }
}
