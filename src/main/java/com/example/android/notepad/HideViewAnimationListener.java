/*
 * Hides the fragment's list view when an animation ends; the start and repeat callbacks do
 * nothing.
 */
package com.example.android.notepad;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
    final NotePadNewFragment fragment;

    HideViewAnimationListener(NotePadNewFragment fr) {
        fragment = fr;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null list view is skipped rather than hidden.
        if (fragment.listView != null) {
            fragment.listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
