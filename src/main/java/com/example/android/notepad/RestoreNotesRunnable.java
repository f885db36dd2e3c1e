/*
 * Runs a multi-note restore from the recently deleted list. It clears the removed focus item, then
 * passes the selected note ids to the presenter's markDeleteNotes with true, and reports a
 * multi-restore event.
 */
package com.example.android.notepad;

import com.example.android.notepad.data.Param;
import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.presenter.NoteListPresenter;

public final class RestoreNotesRunnable implements Runnable {
    public final NotePadNewFragment fragment;

    @Override
    public final void run() {
        NotePadNewFragment fragment = this.fragment;
        Param param = fragment.param;
        // Nothing runs unless both the param and its selected ids exist.
        if (param != null && param.getSelectedNotesIds() != null) {
            fragment.clearRemovedFocusItem();
            NoteListPresenter noteListPresenter = fragment.presenter;
            if (noteListPresenter != null) {
                noteListPresenter.markDeleteNotes(fragment.param.getSelectedNotesIds(), true);
            }
            // The event is reported even when the presenter is null and nothing was marked.
            EventReporter.reportRecentDeletedNotesMulRestore(fragment.getContext());
        }
    }

    public RestoreNotesRunnable(NotePadNewFragment fragment) {
        this.fragment = fragment;
    }
}
