/*
 * Finishes the detail fragment's host activity on click; updateBackIcon installs it in its
 * fallback branch, beside the plain back icon.
 */
package com.huawei.android.notepad.hinote;

import android.view.View;

public final class DetailFinishClickListener implements View.OnClickListener {
    public final HiNoteDetailFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.activity.finish();
    }

    public DetailFinishClickListener(HiNoteDetailFragment fragment) {
        this.fragment = fragment;
    }
}
