/*
 * Carries a speech-recognition error code from a recording listener into a Runnable, so the
 * handling can be posted and run later. When run it logs the code and, for every code except 6,
 * shows an error toast on the listener's activity and stops recording.
 */
package com.huawei.android.notepad.views;

import app.common.util2.CommonUtils;


import com.example.android.notepad.util.NotesUtils;

import java.util.Objects;

import app.log.HwNotePadLog;
public final class AsrErrorRunnable implements Runnable {
    public final TodoCreateActivity.RecordingEventListener listener;
    public final int errorCode;

    @Override
    public final void run() {
        TodoCreateActivity.RecordingEventListener recordingEventListener = this.listener;
        int errorCode = this.errorCode;
        Objects.requireNonNull(recordingEventListener);
        HwNotePadLog.info("TodoCreateActivity", CommonUtils.concatStringInt("asr onError error = ", errorCode));
        // Code 6 is only logged: no toast appears and recording is left running.
        if (errorCode != 6) {
            NotesUtils.showAsrErrorToast(recordingEventListener.activity, errorCode);
            recordingEventListener.activity.stopRecording();
        }
    }

    public AsrErrorRunnable(TodoCreateActivity.RecordingEventListener recordingEventListener, int errorCode) {
        this.listener = recordingEventListener;
        this.errorCode = errorCode;
    }
}
