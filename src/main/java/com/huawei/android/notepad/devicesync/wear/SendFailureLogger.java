package com.huawei.android.notepad.devicesync.wear;

import app.log.HwNotePadLog;
import app.tasks.d_2;

/**
 * Logs a send that failed at the task level. It does not end the sync; only result code 206 does
 * that.
 */
public final class SendFailureLogger implements d_2 {
    public static final SendFailureLogger INSTANCE = new SendFailureLogger();

    private SendFailureLogger() {
    }

    @Override
    public final void onFailure(Exception e) {
        HwNotePadLog.warn(WearSyncClient.TAG, "sendMsg failure" + e.getMessage());
    }
}
