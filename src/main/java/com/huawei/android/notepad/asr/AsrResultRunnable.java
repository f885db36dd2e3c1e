/*
 * Posted to the main thread by the upload callback; it shows the batch wait view with the uploaded
 * time, then reloads the note and its recognition result.
 */
package com.huawei.android.notepad.asr;

import com.example.android.notepad.EditorFragment;

/**
 * asr result
 */
public final class AsrResultRunnable implements Runnable {
    public final EditorFragment fragment;
    public final long uploadedTime;

    public AsrResultRunnable(EditorFragment fragment, long uploadedTime) {
        this.fragment = fragment;
        this.uploadedTime = uploadedTime;
    }

    /**
     * refresh note and show asr view.
     */
    @Override
    public final void run() {
        fragment.showAsrBatchWaitView(true, uploadedTime);
        fragment.refreshNoteAndAsr();
    }
}
