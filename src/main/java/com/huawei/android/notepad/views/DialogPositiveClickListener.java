/*
 * On click, starts playback with focus only when a record has been saved, a presenter exists and
 * it is not already playing. The type 1 event is reported in every case.
 */
package com.huawei.android.notepad.views;

import android.content.DialogInterface;

import app.config.NotePadUtils;

import com.huawei.android.notepad.presenter.TodoPresenter;

/**
 * 对话框确定按钮点击监听
 */
class DialogPositiveClickListener implements DialogInterface.OnClickListener {
    final TodoCreateActivity activity;

    DialogPositiveClickListener(TodoCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.recordHasSave && this.activity.notePresenter != null
                && !((TodoPresenter) this.activity.notePresenter).isPlayingRecord()) {
            // Clearing the flag first means a repeated click will not start playback again until
            // the flag is set anew.
            this.activity.recordHasSave = false;
            TodoCreateActivity.startPlaybackWithFocus(this.activity);
        }
        NotePadUtils.reportOnceEventWithIntValue(this.activity, 488, "type", 1);
    }
}
