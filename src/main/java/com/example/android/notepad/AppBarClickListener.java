/*
 * Forwards app bar clicks from a list fragment to its host activity's appBarOnclick handler.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.view.View;

/**
 * 顶部appbar操作
 */
public final class AppBarClickListener implements View.OnClickListener {
    public final BaseMainListFragment fragment;

    @Override
    public final void onClick(View view) {
        Activity activity = this.fragment.activity;
        // The activity is read at click time, and a null or non-NotePadActivity host drops the
        // click without any action.
        if (activity != null && (activity instanceof NotePadActivity)) {
            ((NotePadActivity) activity).appBarOnclick(view);
        }
    }

    public AppBarClickListener(BaseMainListFragment baseMainListFragment) {
        this.fragment = baseMainListFragment;
    }
}
