/*
 * Rereads the to-do by id in the background and applies the checked or unchecked change. Back on
 * the main thread, it removes the note from selectedTagNames, sets select mode from the result and
 * posts true to the listener state. Checking a to-do cancels its notification. If data2 parses to
 * a nonzero type, the to-do is completed through ReminderUtils and the result is true; otherwise
 * its alerts are deleted and it is saved as complete. Unchecking saves it as not complete and
 * updates its alert from the task.
 */
package com.example.android.notepad;

import android.os.AsyncTask;

import app.log.HwNotePadLog;
import app.config.NotePadUtils;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.EventReporter;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.notification.NotificationHelper;

/**
 * Logic for toggling the completed state of a to-do item.
 */
class ToDoToggleTask extends AsyncTask<Void, Void, Boolean> {

    final ToDoListAdapter adapter;

    final TaskNoteData note;

    final boolean checked;

    ToDoToggleTask(ToDoListAdapter adapter, TaskNoteData note, boolean checked) {
        this.adapter = adapter;
        this.note = note;
        this.checked = checked;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Every path returns false except a checked to-do whose data2 parses to a nonzero type.
        Boolean result = false;
        HwNotePadLog.info("ToDoListAdapter", "handleOnToDoIconClick");
        // A missing context or note, or a note no longer in storage, returns false with nothing
        // changed.
        if (adapter.context == null || note == null) {
            return result;
        }
        // The stored row is changed, not the object passed in, so edits start from the latest
        // saved data.
        TaskNoteData stateData = adapter.todoDataManager.queryTaskNoteById(note.getId());
        if (stateData == null) {
            return result;
        }
        if (checked) {
            NotificationHelper.cancelNotification(adapter.context, stateData.getId());
            if (ReminderUtils.parseData1Type(stateData.getData2()) != 0) {
                NotePadUtils.reportOnceEventCount(adapter.context, 418);
                adapter.isMultiSelect = false;
                ReminderUtils.markTodoComplete(stateData, adapter.context);
                result = true;
            } else {
                EventReporter.reportToDoDone(adapter.context);
                AlertAlarmManager.deleteAlertsByEventId(adapter.context, stateData.getId());
                stateData.setComplete(1);
                ToDoListAdapter.saveTaskNote(adapter, stateData);
            }
        } else {
            // setComplete(0) runs before updateAlertFromTask, so the alert is rebuilt from the
            // uncompleted state.
            stateData.setComplete(0);
            EventReporter.reportNeedToDo(adapter.context);
            AlertAlarmManager.updateAlertFromTask(adapter.context, stateData);
            ToDoListAdapter.saveTaskNote(adapter, stateData);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (note != null) {
            adapter.selectedTagNames.remove(note.getNotesId());
        }
        // Select mode is therefore on only after the ReminderUtils completion path.
        adapter.setSelectMode(result);
        // This pairs with the false posted when the row's check animation starts.
        ToDoListAdapter.postListenerState(adapter, true);
        // The list is reloaded as after a swipe delete, so it shows what was stored: a repeating
        // to-do at its next time beside its completed copy.
        if (adapter.onSwipeLayoutOpenedListener != null) {
            adapter.onSwipeLayoutOpenedListener.onSwipeDeleteFinished();
        }
    }
}
