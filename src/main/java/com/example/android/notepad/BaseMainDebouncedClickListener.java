/*
 * Debounces taps that open the note editor: a click within 500 ms of the last accepted one is
 * ignored, and each accepted click's time is written back to the fragment.
 */
package com.example.android.notepad;

import android.view.View;

import com.example.android.notepad.featureflags.FeatureSupport;

import java.util.Objects;

/**
 * 防抖动
 *
 */
public final class BaseMainDebouncedClickListener implements View.OnClickListener {
    public final BaseMainListFragment fragment;

    @Override
    public final void onClick(View view) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        Objects.requireNonNull(baseMainListFragment);
        long currentTimeMillis = System.currentTimeMillis();
        long lastClickTime = baseMainListFragment.lastClickTime;
        // Zero means no click has been accepted yet, so the first tap always passes; e.g. last
        // 1000 and now 1300 gives 300 and is dropped, while a negative gap passes.
        if (lastClickTime != 0) {
            long elapsed = currentTimeMillis - lastClickTime;
            if (elapsed < 500 && elapsed >= 0) {
                return;
            }
        }
        // Handwriting is requested only when the fragment saw stylus input and the device supports
        // handwriting.
        baseMainListFragment.startEditor(baseMainListFragment.stylusInput && FeatureSupport.hasHandwriting, false, null);
        baseMainListFragment.lastClickTime = currentTimeMillis;
    }

    public BaseMainDebouncedClickListener(BaseMainListFragment baseMainListFragment) {
        this.fragment = baseMainListFragment;
    }
}
