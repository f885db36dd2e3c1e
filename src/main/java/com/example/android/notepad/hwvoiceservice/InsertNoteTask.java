/*
 * Saves a note from the voice request on a background thread, after logging the insert or update,
 * then reports the saved note through sendResult on the UI thread.
 */
package com.example.android.notepad.hwvoiceservice;

import android.os.AsyncTask;

import com.example.android.notepad.data.Noteable;
import com.huawei.android.notepad.utils.LogCollectHelper;

import java.util.ArrayList;

/**
 * Async task to insert or update a note.
 *
 */
class InsertNoteTask extends AsyncTask<Runnable, Void, Noteable> {
    final HiVoiceInteraction interaction;

    InsertNoteTask(HiVoiceInteraction interaction) {
        this.interaction = interaction;
    }

    // Execute in background.
    protected Noteable insertNote() {
        LogCollectHelper.getInstance(interaction.context)
            .logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.FROM_HIVOICE, "");
        // The note data is built from the interaction's current state at the moment the task runs
        // in the background.
        return interaction.notesDataHelper
            .insertOrUpdateNote(HiVoiceInteraction.buildNoteData(interaction));
    }

    @Override
    protected Noteable doInBackground(Runnable... runnable) {
        return insertNote();
    }

    // Execute in UI thread.
    @Override
    protected void onPostExecute(Noteable noteData) {
        super.onPostExecute(noteData);
        ArrayList<Noteable> noteDatas = new ArrayList<>();
        // A null save result gives an empty list, so the caller still gets a reply.
        if (noteData != null) {
            noteDatas.add(noteData);
        }
        interaction.sendResult(noteDatas, false, true, false);
    }
}
