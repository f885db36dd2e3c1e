package com.example.android.notepad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listens to a guide page animation and, when it ends, queues the next auto-play step of the
 * guide pager (the next page, or a replay of the current one).
 */
final class AnimationRestartListener extends AnimatorListenerAdapter {
    private final NavigationViewPager pager;

    AnimationRestartListener(NavigationViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, because an animator calls onAnimationEnd after
        // onAnimationCancel; a cancelled animation still schedules the next step.
        NavigationViewPager.scheduleNext(pager);
    }
}
