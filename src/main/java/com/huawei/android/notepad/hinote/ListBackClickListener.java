/*
 * Finishes the list fragment's activity on click, reading the fragment's mActivity field at click
 * time.
 */
package com.huawei.android.notepad.hinote;

import android.view.View;

public final class ListBackClickListener implements View.OnClickListener {
    public final HiNoteListFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.mActivity.finish();
    }

    public ListBackClickListener(HiNoteListFragment fragment) {
        this.fragment = fragment;
    }
}
