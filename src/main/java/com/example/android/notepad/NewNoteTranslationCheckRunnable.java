/*
 * Sets the notes fragment's bottom bar back to zero Y offset, but only when it was left shifted up
 * by exactly one dimen_48dp height.
 */
package com.example.android.notepad;

import android.content.res.Resources;

import com.huawei.notepad.R;

/**
 * 检查并重置Y轴平移
 */
class NewNoteTranslationCheckRunnable implements Runnable {
    final NotePadNewFragment fragment;

    NewNoteTranslationCheckRunnable(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.bottomBarLayout == null) return;
        Resources resources = fragment.getActivity().getResources();
        int height48dp = (int) resources.getDimension(R.dimen.dimen_48dp);
        // The 1e-6 tolerance compares floats. For example, with a height48dp of 144 px, a
        // translation of -144 sums to 0 and is reset, while -72 is left alone.
        if (Math.abs(fragment.bottomBarLayout.getTranslationY() + height48dp) < 1e-6) {
            fragment.bottomBarLayout.setTranslationY(0);
        }
    }
}
