/*
 * Any button using this listener sets both the call-record-pause and voice-empty flags on the
 * activity to true.
 */
package com.huawei.android.notepad.views;

import android.content.DialogInterface;

/**
 * 点击对话框按钮时设置状态标志
 */
class DismissFlagClickListener implements DialogInterface.OnClickListener {
    final TodoCreateActivity activity;

    DismissFlagClickListener(TodoCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.isCallRecordPause = true;
        this.activity.isVoiceEmpty = true;
    }
}
