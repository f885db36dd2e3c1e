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
        long j = baseMainListFragment.lastClickTime;
        // A lastClickTime of 0 means there has been no earlier handled click.
        if (j != 0) {
            long j2 = currentTimeMillis - j;
            // Clicks within 500 ms of the last handled one are dropped, so a click 300 ms later is
            // ignored. A negative gap, such as after a clock change, is let through.
            if (j2 < 500 && j2 >= 0) {
                return;
            }
        }
        baseMainListFragment.startEditor(baseMainListFragment.stylusInput && FeatureSupport.hasHandwriting, false, null);
        // Time is recorded only for handled clicks, so dropped clicks do not extend the window.
        baseMainListFragment.lastClickTime = currentTimeMillis;
    }

    public BaseMainDebouncedClickListener(BaseMainListFragment baseMainListFragment) {
        this.fragment = baseMainListFragment;
    }
}
