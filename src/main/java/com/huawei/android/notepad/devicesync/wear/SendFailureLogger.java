/*
 * Shared stateless listener that logs a warning with the exception message when a send task fails.
 * It does not end the sync.
 */
package com.huawei.android.notepad.devicesync.wear;

import app.log.HwNotePadLog;
import app.tasks.OnFailureListener;

public final class SendFailureLogger implements OnFailureListener {
    public static final SendFailureLogger INSTANCE = new SendFailureLogger();

    private SendFailureLogger() {
    }

    @Override
    public final void onFailure(Exception e) {
        HwNotePadLog.warn(WearSyncClient.TAG, "sendMsg failure" + e.getMessage());
    }
}
