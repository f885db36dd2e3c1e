/*
 * Shared stateless listener that only logs, under the sync client's tag, that a send task to the
 * watch succeeded.
 */
package com.huawei.android.notepad.devicesync.wear;

import app.log.HwNotePadLog;
import app.tasks.OnSuccessListener;

public final class SendSuccessLogger implements OnSuccessListener {
    public static final SendSuccessLogger INSTANCE = new SendSuccessLogger();

    private SendSuccessLogger() {
    }

    @Override
    public final void onSuccess(Object result) {
        HwNotePadLog.info(WearSyncClient.TAG, "sendMsg success");
    }
}
