package com.huawei.android.notepad.views;

import android.view.View;

import com.example.android.notepad.reminder.Reminder;
import com.huawei.android.notepad.presenter.TodoPresenter;

class TodoClearReminderListener implements View.OnClickListener {
    TodoClearReminderListener(TodoCreateActivity activity) {
        this.activity = activity;
    }
    final TodoCreateActivity activity;

    @Override
    public void onClick(View view) {
        // Removes the reminder views and resets the repeat to index 0.
        activity.reminderContent.removeAllViews();
        activity.reminderContent.setVisibility(View.GONE);
        activity.repeatIndex = 0;
        activity.updateRepeatText(activity.repeatResultText, activity.repeatIndex);
        activity.updateRepeatLayout(0, false);

        // If the presenter reports changed data, the old reminder is saved back before the flag, changed
        // state and new reminder are reset.
        if(activity.notePresenter != null && ((TodoPresenter) activity.notePresenter).isDataChanged()) {
            Reminder reminderBean = ((TodoPresenter) activity.notePresenter).getOldReminder();
            ((TodoPresenter) activity.notePresenter).saveReminder(reminderBean, null);
            ((TodoPresenter) activity.notePresenter).setDataFlag(0);
            ((TodoPresenter) activity.notePresenter).setDataChanged(false);
            ((TodoPresenter) activity.notePresenter).resetNewReminder();
        }

        CharSequence mContentTitle = activity.todoEditText.getText();
        // A null title is passed on as null when re-evaluating the save button.
        activity.updateSaveButtonState(mContentTitle != null ? mContentTitle.toString() : null);
    }
}
