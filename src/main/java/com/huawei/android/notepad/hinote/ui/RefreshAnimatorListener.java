/*
 * Animator listener that calls updateStatusView on the given HiNoteRefreshableView when its
 * animation ends.
 */
package com.huawei.android.notepad.hinote.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 刷新动画结束后更新状态视图
 */
class RefreshAnimatorListener extends AnimatorListenerAdapter {

    final HiNoteRefreshableView refreshableView;

    RefreshAnimatorListener(HiNoteRefreshableView hiNoteRefreshableView) {
        refreshableView = hiNoteRefreshableView;
    }

    @Override
    public void onAnimationEnd(Animator obj, boolean isReverse) {
        refreshableView.updateStatusView();
    }
}
