/*
 * Shared stateless listener that only logs, under the sync client's tag, that registering the
 * message receiver succeeded.
 */
package com.huawei.android.notepad.devicesync.wear;

import app.log.HwNotePadLog;
import app.tasks.OnSuccessListener;

public final class RegisterSuccessLogger implements OnSuccessListener {
    public static final RegisterSuccessLogger INSTANCE = new RegisterSuccessLogger();

    private RegisterSuccessLogger() {
    }

    @Override
    public final void onSuccess(Object result) {
        HwNotePadLog.info(WearSyncClient.TAG, "registerReceiver success");
    }
}
