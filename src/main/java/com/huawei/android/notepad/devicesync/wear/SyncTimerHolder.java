/*
 * Wraps a session's disconnect timer as the client's stop callback, so that ending the sync can
 * cast back and cancel it.
 */
package com.huawei.android.notepad.devicesync.wear;

import java.util.Timer;

public final class SyncTimerHolder implements WearReceiver.StopCallback {
    public final Timer timer;

    public SyncTimerHolder(Timer timer) {
        this.timer = timer;
    }
}
