/*
 * Saves the editor's current note off the main thread, then closes the editor. In the background
 * it restores backup files for the note's uuid, removes orphaned attachments, logs a back-quit
 * save and writes the note in one of three ways. Afterwards, on the main thread, it re-enables
 * speech input, clears the fragment's note data and finishes the activity unless the editor
 * returns to the note list.
 */
package com.example.android.notepad;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.common.util2.CommonUtils;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.note.NoteManager;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;

class NoteSaveTask extends AsyncTask<Runnable, Integer, Object> {
    final EditorFragment fragment;

    NoteSaveTask(EditorFragment fr) {
        fragment = fr;
    }

    @Override
    protected Object doInBackground(Runnable... params) {

        // The row id is copied onto the note before any step below reads the note.
        fragment.noteData.setId(fragment.noteId);
        String noteUuid;
        // An empty prefix uuid is passed on as an empty string.
        if (TextUtils.isEmpty(fragment.noteData.getPrefixUuid())) {
            noteUuid = "";
        } else {
            noteUuid = fragment.noteData.getPrefixUuid().toString();
        }
        FileUtils.restoreBakFiles(noteUuid, fragment.getActivity());
        NoteManager noteManager = fragment.noteManager;
        if (noteManager != null) {
            noteManager.removeOrphanedAttachments(noteUuid, fragment.noteData, fragment.context);
        }
        LogCollectHelper.getInstance(fragment.getContext())
                .logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.BACK_QUIT_SAVE,
                CommonUtils.newBuilderFrom("textCount:").append(fragment.textCount).toString());
        // When the fragment's uuid is non-empty and differs from the note's, the old note record
        // and its backup files are moved to that uuid, and the note is saved with the last flag
        // true.
        if (!TextUtils.isEmpty(fragment.prefixUuid)
                && !TextUtils.equals(fragment.prefixUuid, fragment.noteData.getPrefixUuid())) {
            NoteCompatUtil.updateOldNoteToNewNote(fragment.noteData, fragment.prefixUuid.toString(), fragment.getActivity());
            FileUtils.restoreBakFilesWithNewUuid(noteUuid, fragment.prefixUuid.toString(), fragment.getActivity());
            NotesDataHelper.getInstance(fragment.context).insertOrUpdateNote(fragment.noteData, true, true);
        } else if (fragment.noteManager == null || fragment.noteManager.getBackupNote() == null) {
            NotesDataHelper.getInstance(fragment.context).insertOrUpdateNote(fragment.noteData, true, false);
        } else {
            fragment.noteManager.saveBackupNote(fragment.noteData);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object param) {

        super.onPostExecute((Void) param);
        fragment.isAsrEnabled = true;
        // Clearing noteData is safe only because onPostExecute runs after doInBackground has
        // finished with it.
        fragment.noteData = null;
        if (fragment.getActivity() != null && !fragment.returnToNoteList()) {
            fragment.getActivity().finish();
        }
    }
}
