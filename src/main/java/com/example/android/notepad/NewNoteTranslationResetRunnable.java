package com.example.android.notepad;

import android.content.res.Resources;

import com.huawei.notepad.R;

/**
 * 重置Y轴平移
 */
class NewNoteTranslationResetRunnable implements Runnable {
    final NotePadNewFragment fragment;

    NewNoteTranslationResetRunnable(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Without the bar there is nothing to reset.
        if (fragment.bottomBarLayout == null) return;
        Resources resources = fragment.getActivity().getResources();
        int height48dp = (int) resources.getDimension(R.dimen.dimen_48dp);
        // Resets only when the bar sits exactly at minus 48dp, i.e. fully shifted down by one bar
        // height; other offsets are left alone.
        if (Math.abs(fragment.bottomBarLayout.getTranslationY() + height48dp) < 1e-6) {
            fragment.bottomBarLayout.setTranslationY(0);
        }
    }
}
