/*
 * Deletes the to-do fragment's selected notes, given by param.getNoteIds(). For record-type items
 * it deletes each note's audio file, then deletes the quick notes by uuid. For other items it
 * drops the alarms and notifications of notes that have a reminder, then marks the quick notes
 * deleted by uuid. A usage event is reported at the end either way, unless no ids are present.
 */
package com.example.android.notepad;

import android.text.TextUtils;



import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.notification.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
class TodoDeleteRunnable implements Runnable {

    final NotePadTodoFragment fragment;

    TodoDeleteRunnable(NotePadTodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no param or no id set, nothing is done, not even the event report.
        if (fragment.param == null || fragment.param.getNoteIds() == null) {
            return;
        }
        fragment.clearInvalidFocus();
        HwNotePadLog.info("NotePadTodoFragment", "HDEBUG runAsyncWithExecutor");
        // The ids are copied into an array once, before the loops.
        Long[] noteIdsArray = fragment.param.getNoteIds().toArray(new Long[fragment.param.getNoteIds().size()]);
        boolean isRecordModel = NotepadUtils.isRecordType(fragment.itemType);
        if (fragment.presenter != null) {
            // The uuids are queried once for all ids and used after the loop ends.
            ArrayList<String> uuids = fragment.presenter.queryQuickNotes(fragment.param.getNoteIds());
            if (isRecordModel) {
                for (long i : noteIdsArray) {
                    TaskNoteData taskNote = fragment.presenter.getTaskNote(i);
                    // A missing task note is skipped. The remaining audio files, the uuid
                    // delete and the event report still go ahead.
                    if (taskNote == null) {
                        continue;
                    }
                    String path = taskNote.getAudioUrl();

                    // use FileUtils to delete recording file
                    if (!TextUtils.isEmpty(path)) {
                        FileUtils.deleteFile(new File(path));
                        HwNotePadLog.info("NotePadTodoFragment", "delete record !!!!");
                    }
                }
                fragment.presenter.deleteQuickNotesByUuid(uuids);
            } else {
                for (long i : noteIdsArray) {
                    if (fragment.presenter != null) {
                        TaskNoteData taskNote = fragment.presenter.getTaskNote(i);
                        // Only notes with a non-zero reminder type have their alerts and
                        // notification cancelled, both keyed by the note id.
                        if (taskNote != null && taskNote.getReminderType() != 0) {
                            AlertAlarmManager.deleteAlertsByEventId(fragment.getContext(), i);
                            NotificationHelper.cancelNotification(fragment.getContext(), i);
                        }
                    }
                }
                // mark the quick notes as deleted
                if (fragment.presenter != null && uuids.size()>0) {
                    fragment.presenter.markDeleteNotesByUuid(uuids, false);
                }
            }
        }
        // The report is sent even when the presenter is null and nothing was deleted.
        EventReporter.reportRecentDeletedTodosMulDelete(fragment.getContext());
    }
}
