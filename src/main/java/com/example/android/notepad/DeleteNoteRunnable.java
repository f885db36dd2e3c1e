/*
 * Deletes every stored note row whose uuid matches the given note's prefix uuid, using the data
 * helper for the sketch fragment's context. It then logs a quick-note deletion with the row count
 * and whether the screen is locked.
 */
package com.example.android.notepad;

import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;

import app.log.HwNotePadLog;
class DeleteNoteRunnable implements Runnable {
    final SketchFragment fragment;

    final NoteData note;

    DeleteNoteRunnable(SketchFragment fr, NoteData no) {
        fragment = fr;
        note = no;
    }

    @Override
    public void run() {
        NotesDataHelper dataHelper = NotesDataHelper.getInstance(fragment.context);
        // An empty prefix uuid only logs a warning and deletes nothing.
        if (TextUtils.isEmpty(note.getPrefixUuid())) {
            HwNotePadLog.warn("SketchFragment", "deleteNoteDate - uuid is null");
        } else {
            int rowCount = dataHelper.deleteNotesByUuid(note.getPrefixUuid().toString());
            // The deletion is logged only when at least one row was removed, so a uuid that
            // matches nothing leaves no log record.
            if (rowCount > 0) {
                LogCollectHelper.getInstance(fragment.getContext())
                        .logDeleteNote(LogCollectHelper.DeleteNoteType.CHECK_QUICK_NOTE,
                        CommonUtils.newBuilderIntMiddle("count:", rowCount, "isLockScreen:")
                        .append(NotepadUtils.isScreenLocked(fragment.getContext())).toString());
            }
        }
    }
}
