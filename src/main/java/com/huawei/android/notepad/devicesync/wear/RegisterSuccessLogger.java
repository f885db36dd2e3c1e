package com.huawei.android.notepad.devicesync.wear;

import base.common.support.utils.log.NotePadLog;
import app.tasks.e_2;

/**
 * Only logs. A registration failure is handled by a separate listener that ends the sync.
 */
public final class RegisterSuccessLogger implements e_2 {
    public static final RegisterSuccessLogger INSTANCE = new RegisterSuccessLogger();

    private RegisterSuccessLogger() {
    }

    @Override
    public final void a(Object result) {
        NotePadLog.info(WearSyncClient.TAG, "registerReceiver success");
    }
}
