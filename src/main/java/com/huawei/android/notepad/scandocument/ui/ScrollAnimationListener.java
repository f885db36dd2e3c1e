/*
 * When an animation starts, scrolls a DrHorizontalScrollView to its end if the adapter now holds
 * more items than the last recorded count. It then clears the re-photo index and records the new
 * count.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.view.View;
import android.view.animation.Animation;

import com.example.android.notepad.util.NotepadUtils;

class ScrollAnimationListener implements Animation.AnimationListener {
    final DrHorizontalScrollView scrollView;

    ScrollAnimationListener(DrHorizontalScrollView DrHorizontalScrollView) {
        scrollView = DrHorizontalScrollView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        int adapterCount = scrollView.adapter.getCount();
        if (scrollView.pendingCount < adapterCount) {
            // The end is on the left in right-to-left layouts and on the right otherwise.
            scrollView.fullScroll(NotepadUtils.isRtl() ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
        }

        scrollView.rePhotoIndex = -1;
        scrollView.pendingCount = adapterCount;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
