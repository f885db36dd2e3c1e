/*
 * Runnable that, when run, starts the backend convert task of AudioAsrUtils with the context of
 * the NotePadNewFragment it was built with.
 */
package com.example.android.notepad;

import com.huawei.android.notepad.asr.wear.AudioAsrUtils;

public final class BackendConvertRunnable implements Runnable {
    public final NotePadNewFragment fragment;

    @Override
    public final void run() {
        AudioAsrUtils.startBackendConvertTask(this.fragment.context);
    }

    public BackendConvertRunnable(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }
}
