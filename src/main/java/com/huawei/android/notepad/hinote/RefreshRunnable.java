/*
 * Clears the list adapter's card-close animation flag and then reloads its data list; it does
 * nothing while the fragment has no adapter.
 */
package com.huawei.android.notepad.hinote;

import com.huawei.android.notepad.hinote.ui.NoteListAdapter;

public final class RefreshRunnable implements Runnable {
    public final HiNoteListFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        NoteListAdapter noteListAdapter = this.fragment.mListAdapter;
        if (noteListAdapter != null) {
            noteListAdapter.setCardCloseAniRunning(false);
            this.fragment.mListAdapter.refreshDataList();
        }
    }

    public RefreshRunnable(HiNoteListFragment fragment) {
        this.fragment = fragment;
    }
}
