/*
 * Runs after agent initialization finishes. It marks the owner's activity as resumed and takes the
 * agent's ASR listener. It then starts recording if the activity is ready and microphone
 * permission is granted, and finally shows or hides the soft keyboard.
 */
package com.huawei.android.notepad.views;



import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;

import app.log.HwNotePadLog;
/**
 * Agent初始化完成后的处理
 */
public final class AgentInitRunnable implements Runnable {
    public final TodoCreateActivity.RecordingEventListener owner;

    public AgentInitRunnable(TodoCreateActivity.RecordingEventListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TodoCreateActivity activity = this.owner.activity;
        HwNotePadLog.info("TodoCreateActivity", "onInitAgentResult");
        activity.isResume = true;
        activity.asrListener = HwAIAgent.getInstance().getHwAsrListener();
        if (activity.recordIsReady
                && PermissionUtils.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
            activity.startRecording();
        }
        // This check comes after the start attempt, so a recording that just began hides the
        // keyboard. When not recording, the keyboard is only raised if no privacy dialog is
        // showing.
        if (!activity.isRecording) {
            if (activity.privacyDialog == null || !activity.privacyDialog.isShowing()) {
                NotesUtils.showSoftInput(activity.todoEditText);
            }
        } else {
            NotesUtils.hideSoftInput(activity);
        }
    }
}
