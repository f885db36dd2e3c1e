/*
 * At the end of an animation, sets the collapse button's margin from the left side width and the
 * search view's margin from the right side width. Both views belong to the note list fragment.
 */
package com.example.android.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.settings.ActivityStyleHelper;

class LayoutAnimationEndListener extends AnimatorListenerAdapter {

    final NotePadNewFragment fragment;

    LayoutAnimationEndListener(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Multi-window mode counts as landscape here, so a portrait window in split screen also
        // skips the margins.
        boolean isLandscape = DeviceUtil.isLandscape(fragment.getContext())
                || fragment.activity.isInMultiWindowMode();
        // Margins are reapplied only on a curved screen in portrait, and only when the collapse
        // button sits in a RelativeLayout.
        if (!isLandscape && ActivityStyleHelper.isCurvedScreen()) {
            if (fragment.collapseButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                fragment.setViewMargin(fragment.collapseButton, ActivityStyleHelper.getLeftSideWidth(), true);
                fragment.setViewMargin(fragment.searchView, ActivityStyleHelper.getRightSideWidth(), false);
            }
        }
    }
}
