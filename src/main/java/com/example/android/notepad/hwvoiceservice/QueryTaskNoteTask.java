/*
 * Marks one task note as complete on a background thread, chosen by an index parsed from idText
 * together with a uuid, then reports the updated task on the UI thread. Missing context or task
 * manager, an empty id, a negative index or an empty result from setTaskComplete all lead to an
 * empty list being sent.
 */
package com.example.android.notepad.hwvoiceservice;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.log.HwNotePadLog;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.NotepadUtils;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Async task to mark a task note as complete.
 *
 */
class QueryTaskNoteTask extends AsyncTask<Runnable, Void, TaskNoteData> {
    final HiVoiceInteraction interaction;

    final String idText;

    final String uuid;

    QueryTaskNoteTask(HiVoiceInteraction interaction, String idText, String uuid) {
        this.interaction = interaction;
        this.idText = idText;
        this.uuid = uuid;
    }

    // Execute in background.
    @Override
    protected TaskNoteData doInBackground(Runnable... runnable) {
        // The warning logs only whether the task manager is null, even when the context is the
        // missing part.
        if (interaction.context == null || interaction.taskNoteManager == null) {
            HwNotePadLog.warn(
                "HiVoiceInteraction",
                "if mTaskDataHelper is null = " + (interaction.taskNoteManager == null));
            return null;
        }
        // The index starts at -1, so an empty idText skips the update; any parsed value below 0
        // skips it too.
        int index = -1;
        if (!TextUtils.isEmpty(idText)) {
            index = NotepadUtils.parseInt(idText);
        }
        if (index >= 0) {
            Optional<TaskNoteData> optData =
                HiVoiceInteraction.setTaskComplete(interaction, index, uuid);
            // An empty Optional from setTaskComplete falls through to null.
            if (optData.isPresent()) {
                return optData.get();
            }
        }
        return null;
    }

    // Execute in UI thread.
    @Override
    protected void onPostExecute(TaskNoteData taskNoteData) {
        super.onPostExecute(taskNoteData);
        ArrayList<TaskNoteData> taskNoteDatas = new ArrayList<>();
        if (taskNoteData != null) {
            taskNoteDatas.add(taskNoteData);
        }
        // Here the third flag is true and the second false, the reverse of the insert tasks.
        interaction.sendResult(taskNoteDatas, false, false, true);
    }
}
