/*
 * Switches the list fragment between expanded and collapsed, choosing the action from its toggled
 * flag.
 */
package com.example.android.notepad;

import android.view.View;

/**
 * 扩展和收起监听器
 */
public final class BaseMainToggleClickListener implements View.OnClickListener {
    public final BaseMainListFragment fragment;

    @Override
    public final void onClick(View view) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        // This listener never writes toggled, so the next click depends on what expand or collapse
        // leave in it.
        if (!baseMainListFragment.toggled) {
            baseMainListFragment.expand();
        } else {
            baseMainListFragment.collapse();
        }
    }

    public BaseMainToggleClickListener(BaseMainListFragment baseMainListFragment) {
        this.fragment = baseMainListFragment;
    }
}
