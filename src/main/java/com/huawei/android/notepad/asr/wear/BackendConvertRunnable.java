/*
 * Runnable that starts the next queued conversion with the service's application context, off the
 * caller's thread because that call sleeps.
 */
package com.huawei.android.notepad.asr.wear;

public final class BackendConvertRunnable implements Runnable {
    public final WearAudioAsrJobIntentService service;

    public BackendConvertRunnable(WearAudioAsrJobIntentService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        AudioAsrUtils.startBackendConvertTask(service.getApplicationContext());
    }
}
