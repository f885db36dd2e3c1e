/*
 * Holds a prepared intent and, on click, passes it with the detail fragment's activity to
 * NotepadUtils.waitForInit. updateBackIcon builds it with a HiNoteDetailActivity intent for the
 * current note in two-column mode.
 */
package com.huawei.android.notepad.hinote;

import android.content.Intent;
import android.view.View;

import com.example.android.notepad.util.NotepadUtils;

public final class NavigateClickListener implements View.OnClickListener {
    public final HiNoteDetailFragment fragment;

    public final Intent intent;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NotepadUtils.waitForInit(this.fragment.activity, this.intent);
    }

    public NavigateClickListener(HiNoteDetailFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }
}
