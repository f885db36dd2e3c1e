package com.huawei.android.notepad.devicesync.wear;

import app.log.HwNotePadLog;
import app.tasks.e_2;

/**
 * Only logs that the send task was submitted. Delivery is reported through SendCallback.
 */
public final class SendSuccessLogger implements e_2 {
    public static final SendSuccessLogger INSTANCE = new SendSuccessLogger();

    private SendSuccessLogger() {
    }

    @Override
    public final void a(Object result) {
        HwNotePadLog.info(WearSyncClient.TAG, "sendMsg success");
    }
}
