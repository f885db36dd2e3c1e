/*
 * On click, resets the activity's recording state and reports a usage event with type 0; the
 * positive listener reports the same event with type 1.
 */
package com.huawei.android.notepad.views;

import android.content.DialogInterface;

import app.config.NotePadUtils;

/**
 * 对话框否定按钮点击监听
 */
class DialogNegativeClickListener implements DialogInterface.OnClickListener {
    final TodoCreateActivity activity;

    DialogNegativeClickListener(TodoCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.resetRecordingState();
        NotePadUtils.reportOnceEventWithIntValue(this.activity, 488, "type", 0);
    }
}
