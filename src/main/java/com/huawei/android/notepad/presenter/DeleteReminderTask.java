/*
 * Deletes the reminders of removed to-do items on a pool thread. actions and reminderUuids are
 * parallel arrays built by deleteTodoItems, and only entries whose type is 2 are deleted, using
 * the presenter's activity as context.
 */
package com.huawei.android.notepad.presenter;

import com.example.android.notepad.reminder.GeoAlarmContract;

class DeleteReminderTask implements Runnable {
    private final int[] mActions;
    private final NoteListPresenter mPresenter;
    private final String[] mReminderUuids;

    DeleteReminderTask(NoteListPresenter noteListPresenter, int[] actions, String[] reminderUuids) {
        this.mPresenter = noteListPresenter;
        this.mActions = actions;
        this.mReminderUuids = reminderUuids;
    }

    @Override
    public void run() {
        int[] actions = this.mActions;
        if (actions != null && this.mReminderUuids != null) {
            // Loops over the actions length, so reminderUuids must be at least as long;
            // deleteTodoItems sizes both the same.
            int length = actions.length;
            for (int i = 0; i < length; i++) {
                if (this.mActions[i] == 2) {
                    GeoAlarmContract.deleteReminder(this.mPresenter.mActivity, this.mReminderUuids[i]);
                }
            }
        }
    }
}
