package com.huawei.android.notepad.devicesync.wear;

import base.common.support.utils.log.NotePadLog;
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
        NotePadLog.info(WearSyncClient.TAG, "sendMsg success");
    }
}
