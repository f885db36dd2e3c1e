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
        activity.mReminderContent.removeAllViews();
        activity.mReminderContent.setVisibility(View.GONE);
        activity.mRepeatIndex = 0;
        activity.updateRepeatText(activity.mRepeatResultText, activity.mRepeatIndex);
        activity.updateRepeatLayout(0, false);

        // If mNO reports changed data, the old reminder is saved back before the flag, changed
        // state and new reminder are reset.
        if(activity.mNO != null && ((TodoPresenter) activity.mNO).isDataChanged()) {
            Reminder reminderBean = ((TodoPresenter) activity.mNO).getOldReminder();
            ((TodoPresenter) activity.mNO).saveReminder(reminderBean, null);
            ((TodoPresenter) activity.mNO).setDataFlag(0);
            ((TodoPresenter) activity.mNO).setDataChanged(false);
            ((TodoPresenter) activity.mNO).resetNewReminder();
        }

        CharSequence mContentTitle = activity.mTodoEditText.getText();
        // A null title is passed on as null when re-evaluating the save button.
        activity.updateSaveButtonState(mContentTitle != null ? mContentTitle.toString() : null);
    }
}
