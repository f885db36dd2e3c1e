package com.huawei.android.notepad.devicesync.wear;

import app.log.HwNotePadLog;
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
        HwNotePadLog.info(WearSyncClient.TAG, "registerReceiver success");
    }
}
