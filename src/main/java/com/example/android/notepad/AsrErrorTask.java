package com.example.android.notepad;

import app.log.HwNotePadLog;

/**
 * Reports a speech-recognition error in the editor through the editor's error report, and the
 * recording so far is saved.
 */
public final class AsrErrorTask implements Runnable {
    private static final String TAG = "AsrErrorTask";

    /**
     * The engine heard no speech for a while; this is only logged.
     */
    private static final int ERROR_SPEECH_TIMEOUT = 6;

    private final EditorFragment.AudioRecordCallback callback;

    private final int errorCode;

    public AsrErrorTask(EditorFragment.AudioRecordCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // this$0 is the editor the recording callback reports to.
        EditorFragment fragment = callback.this$0;
        HwNotePadLog.info(TAG, "asr onError error = " + errorCode);
        // A detached editor (no activity) shows nothing. A speech timeout is logged only, with no
        // error report and no save.
        if (fragment.activity == null || errorCode == ERROR_SPEECH_TIMEOUT) {
            return;
        }
        // The error report runs right here, on this task's thread, before the recording is saved.
        new EditorFragmentNetworkRunnable(new EditorFragment.EditorFragmentHolder(fragment), errorCode).run();
        // Recognition has stopped; the audio recorded so far is saved with the note.
        if (fragment.audioController != null && fragment.audioController.isRecording()) {
            fragment.showRecordingSaveResult();
        }
    }
}
