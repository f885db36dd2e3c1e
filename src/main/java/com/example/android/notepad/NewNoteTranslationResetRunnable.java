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
        // Resets whenever the bar is offset from its resting position, whether partly or fully
        // shifted (one bar height is height48dp).
        if (fragment.bottomBarLayout.getTranslationY() != 0) {
            fragment.bottomBarLayout.setTranslationY(0);
        }
    }
}
