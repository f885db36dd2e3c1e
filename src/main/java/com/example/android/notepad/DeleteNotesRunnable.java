/*
 * Clears the fragment's removed focus item, logs its current content type, then asks the presenter
 * to mark the selected notes as deleted.
 */
package com.example.android.notepad;

import app.common.util2.CommonUtils;


import com.huawei.android.notepad.presenter.NoteListPresenter;

import app.log.HwNotePadLog;
class DeleteNotesRunnable implements Runnable {
    final NotePadNewFragment fragment;

    DeleteNotesRunnable(NotePadNewFragment notePadNewFragment) {

        this.fragment = notePadNewFragment;
    }

    public void run() {
        // Runs before the delete request, so the cleared focus item is gone before the selected
        // notes are marked.
        this.fragment.clearRemovedFocusItem();
        HwNotePadLog.info("NotePadNewFragment",
                CommonUtils
                        .newBuilderFrom("deleteSelectedNotes not isRecentDelete mCurrentContentType ")
                        .append(this.fragment.currentContentType).toString());
        BaseMainListFragment baseMainListFragment = this.fragment;
        NoteListPresenter presenter = baseMainListFragment.presenter;
        // When either the presenter or the selection param is null, no delete is requested.
        if (presenter != null && baseMainListFragment.param != null) {
            presenter.markDeleteNotes(baseMainListFragment.param.getSelectedNotesIds(), false);
        }
    }
}
