package com.example.android.notepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;



import app.log.HwNotePadLog;
/**
 * Starts or stops the editor's voice recording on the smart-glasses broadcasts.
 */
class GlassRecordingReceiver extends BroadcastReceiver {
    final EditorFragment fragment;

    GlassRecordingReceiver(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.glass_end".equals(intent.getAction())) {
            HwNotePadLog.info("EditorFragment", "stop recording");
            this.fragment.unregisterRecordObserver();
            if (this.fragment.threadHandler != null) {
                // The follow-up is delayed 1000 ms after the observer is unregistered.
                this.fragment.threadHandler.postDelayed(new OwnerRunnable(this), 1000L);
            }
        }
        if ("android.intent.action.glass_start".equals(intent.getAction())) {
            HwNotePadLog.info("EditorFragment", "start recording");
            // Starts only when editor state is 2 and the note objects exist. The editor's voice
            // record entry starts the recorder, which puts the note manager in recording state.
            if (this.fragment.noteManager != null && this.fragment.editorStatus != null && this.fragment.getEditorState() == 2) {
                this.fragment.startVoiceRecord();
            }
        }
    }
}
