/*
 * Finishes the detail fragment's host activity on click; updateBackIcon installs it for a
 * phone-sized, single-window HiNoteDetailActivity.
 */
package com.huawei.android.notepad.hinote;

import android.view.View;

public final class DetailBackClickListener implements View.OnClickListener {
    public final HiNoteDetailFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.activity.finish();
    }

    public DetailBackClickListener(HiNoteDetailFragment fragment) {
        this.fragment = fragment;
    }
}
