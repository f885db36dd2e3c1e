/*
 * Logs a failed ASR merge-results callback with its error code and the activity's recording flag,
 * and restores the hint text from the saved text while recording.
 */
package com.huawei.android.notepad.views;

import app.common.util2.CommonUtils;


import app.log.HwNotePadLog;
/**
 * ASR录音结果合并失败后的错误处理
 */
public final class AsrMergeErrorRunnable implements Runnable {
    public final TodoCreateActivity.RecordingEventListener owner;
    public final int errorCode;

    public AsrMergeErrorRunnable(TodoCreateActivity.RecordingEventListener owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        TodoCreateActivity activity = this.owner.activity;
        HwNotePadLog.info("TodoCreateActivity",
                CommonUtils.newBuilderIntMiddle("asr onMergeResults error = ", this.errorCode, " mIsRecording: ")
                        .append(activity.isRecording).toString());
        // When not recording, the error is only logged and no activity state changes.
        if (activity.isRecording) {
            activity.hintText = activity.saveText;
        }
    }
}
