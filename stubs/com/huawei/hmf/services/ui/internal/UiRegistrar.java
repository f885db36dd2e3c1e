package com.huawei.hmf.services.ui.internal;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * Stand-in for the module framework's UiRegistrar, which registers the UI modules the app's
 * manifest declares. This app declares none, so registering only records that it was done.
 */
public final class UiRegistrar {
    private static final String TAG = "UiRegistrar";

    private static volatile boolean isRegistered;

    private UiRegistrar() {
    }

    public static void register(Context context) {
        isRegistered = true;
        HwNotePadLog.info(TAG, "ui modules registered");
    }

    public static boolean isRegistered() {
        return isRegistered;
    }
}
