package com.huawei.android.notepad.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;



import app.log.HwNotePadLog;
class TodoEditorActionListener implements TextView.OnEditorActionListener {
    TodoEditorActionListener(TodoCreateActivity activity) {
        this.activity = activity;
    }
    final TodoCreateActivity activity;

    @Override
    public boolean onEditorAction(TextView mTodoEditText, int mActionId, KeyEvent mEvent) {
        // Actions with no key event return false and go to default handling, so a Done action with
        // a null event never reaches the branches below.
        if (mEvent == null) {
            HwNotePadLog.info("TodoCreateActivity", "event is null");
            return false;
        }
        if (mActionId == EditorInfo.IME_ACTION_SEND
                || mEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            TodoCreateActivity.onRecordKeyUp(activity, mEvent);
        } else if (mActionId == EditorInfo.IME_ACTION_DONE) {
            TodoCreateActivity.hideInputAndStopRecording(activity);
        } else {
            HwNotePadLog.info("TodoCreateActivity", "other edit action.");
        }
        // Every action that arrives with a key event is consumed, including ones that are only
        // logged.
        return true;
    }
}
