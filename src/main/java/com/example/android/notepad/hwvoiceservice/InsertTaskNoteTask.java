/*
 * Builds and stores a task note from a spoken title, content, type and optional reminder time,
 * then reports it on the UI thread. The background step fills a TaskNoteData, adds a reminder and
 * alert only when a time text is given, and lets bindAlertToTask finish and return the task. An
 * empty title yields null, and the UI step then sends an empty list.
 */
package com.example.android.notepad.hwvoiceservice;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.utils.NoteCompatUtil;

import java.util.ArrayList;

/**
 * Async task to insert a task note.
 *
 */
class InsertTaskNoteTask extends AsyncTask<Runnable, Void, TaskNoteData> {
    final HiVoiceInteraction interaction;

    final String title;

    final String content;

    final long type;

    final String reminderTimeText;

    InsertTaskNoteTask(HiVoiceInteraction interaction, String title, String content,
        long type, String reminderTimeText) {
        this.interaction = interaction;
        this.title = title;
        this.content = content;
        this.type = type;
        this.reminderTimeText = reminderTimeText;
    }

    // Execute in background.
    @SuppressWarnings({ "checkstyle:NestedIfDepth", "checkstyle:NestedTryDepth" })
    @Override
    protected TaskNoteData doInBackground(Runnable... runnable) {
        TaskNoteData taskNoteData = new TaskNoteData();
        // With an empty or null title nothing is built and null is returned, which leads to an
        // empty result list.
        if (!TextUtils.isEmpty(title)) {
            taskNoteData.setBody(title);
            boolean isNetReminder = false;
            taskNoteData.setImportance(0);
            // The content string is stored in the tag uuid field, not in the body; the title
            // becomes the body.
            taskNoteData.setTagUuid(content);
            // Narrowing the long type to int keeps only its low 32 bits, so values outside the int
            // range change.
            taskNoteData.setCategoriesId((int) type);
            taskNoteData.setOrdinaDate(System.currentTimeMillis());
            taskNoteData.setNotesId(NotesUtils.generateUuidString());
            NotePadAlert alert = new NotePadAlert();
            // Without a reminder time, isNetReminder stays false and the empty NotePadAlert is
            // still passed to bindAlertToTask.
            if (!TextUtils.isEmpty(reminderTimeText)) {
                Reminder reminder = new Reminder();
                reminder.setUuid(NotePadAlert.generateUuid());
                reminder.setType(1);
                reminder.setStartTime(NoteCompatUtil.parseTimeWithZone(reminderTimeText, false));
                // The reminder's uuid, type and start time are copied onto the task so the task
                // refers to the same reminder.
                taskNoteData.setReminderId(reminder.getUuid());
                taskNoteData.setReminderType(reminder.getType());
                taskNoteData.setReminderTime(reminder.getStartTime());
                // The value from addAlertForReminder decides the isNetReminder flag given to
                // bindAlertToTask.
                isNetReminder = HiVoiceInteraction.addAlertForReminder(interaction, reminder, alert);
            }
            return HiVoiceInteraction.bindAlertToTask(interaction, taskNoteData, alert, isNetReminder);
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
        // This result is sent with the second flag true and the third false, unlike the completion
        // task.
        interaction.sendResult(taskNoteDatas, false, true, false);
    }
}
