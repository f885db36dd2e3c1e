package com.huawei.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Brings the pull-to-refresh header's status text up to date once its spring-back animation has
 * ended.
 */
final class RefreshAnimatorListener extends AnimatorListenerAdapter {
    private final RefreshableView refreshableView;

    RefreshAnimatorListener(RefreshableView refreshableView) {
        this.refreshableView = refreshableView;
    }

    /**
     * Called for forward and reversed runs alike, and after a cancel too, since a cancelled
     * animator still reports its end.
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        refreshableView.updateStatusView();
    }
}
