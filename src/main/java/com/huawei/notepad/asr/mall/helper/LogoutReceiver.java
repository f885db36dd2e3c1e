package com.huawei.notepad.asr.mall.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.HwNotePadLog;

/**
 * Receives the account-removal broadcast for a {@link LogoutHelper} and runs its logout callback.
 */
public class LogoutReceiver extends BroadcastReceiver {
    private static final String TAG = "LogoutReceiver";

    private final LogoutHelper helper;

    LogoutReceiver(LogoutHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(intent.getAction())) {
            return;
        }
        HwNotePadLog.info(TAG, "account removed");
        Runnable callback = helper.logoutCallback;
        if (callback != null) {
            callback.run();
        }
    }
}
