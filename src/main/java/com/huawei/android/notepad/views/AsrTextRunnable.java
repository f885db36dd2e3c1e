package com.huawei.android.notepad.views;

import android.text.TextUtils;

import app.common.util2.CommonUtils;


import java.util.Objects;

import app.log.HwNotePadLog;
public final class AsrTextRunnable implements Runnable {
    public final TodoCreateActivity.RecordingEventListener listener;
    public final String text;
    public final boolean isFinished;

    @Override
    public final void run() {
        TodoCreateActivity.RecordingEventListener recordingEventListener = this.listener;
        String text = this.text;
        boolean isFinished = this.isFinished;
        Objects.requireNonNull(recordingEventListener);
        HwNotePadLog.info("TodoCreateActivity", "onGotAsrText");
        // Updates at or below 1000 ms of recording change nothing, neither the hint nor the saved
        // text.
        if (recordingEventListener.activity.recordTime <= 1000L) {
            HwNotePadLog.warn("TodoCreateActivity", "onGotAsrText mRecordingTime is too short");
            return;
        }
        // Null, the literal string "null", and the recognizer's no-speech and failure markers all
        // count as an empty result, so they add nothing to the hint.
        if (text == null || "null".equals(text) || text.contains("NO SPEECH DETECTED") || text.contains("ASR_FAILURE")) {
            HwNotePadLog.warn("TodoCreateActivity", "onGotAsrText text empty");
            text = "";
        }
        // isCallRecordPause ends up true only when this update brought non-empty text.
        if (TextUtils.isEmpty(text)) {
            recordingEventListener.activity.isCallRecordPause = false;
        } else {
            recordingEventListener.activity.isCallRecordPause = true;
        }
        // The hint is rebuilt from the committed saveText plus this partial text, so successive
        // interim results replace each other instead of piling up; in this method only a finished
        // result is folded into saveText.
        recordingEventListener.activity.hintText = CommonUtils.appendTwoStrings(new StringBuilder(), recordingEventListener.activity.saveText, text);
        if (isFinished) {
            HwNotePadLog.info("TodoCreateActivity", CommonUtils.newBuilderFrom("onGotAsrText convert text finished mIsRecording: ").append(recordingEventListener.activity.isRecording).toString());
            recordingEventListener.activity.isVoiceEmpty = true;
            if (recordingEventListener.activity.isRecording) {
                recordingEventListener.activity.saveText = recordingEventListener.activity.hintText;
            }
        }
        TodoCreateActivity.refreshRecordingHint(recordingEventListener.activity);
        if (recordingEventListener.activity.saveText == null) {
            return;
        }
        // Example: a saveText of 7990 characters plus 10 new characters reaches 8000, so the
        // max-length toast is shown and recording is stopped.
        if (recordingEventListener.activity.saveText.length() + text.length() >= 8000) {
            HwNotePadLog.warn("TodoCreateActivity", "mPreRecordText over max");
            recordingEventListener.activity.showMaxLengthToast();
            recordingEventListener.activity.onRecordingStop();
        }
    }

    public AsrTextRunnable(TodoCreateActivity.RecordingEventListener recordingEventListener, String text, boolean isFinished) {
        this.listener = recordingEventListener;
        this.text = text;
        this.isFinished = isFinished;
    }
}
