package com.huawei.penkit.impl;

import app.log.HwNotePadLog;

/**
 * Stand-in for the pen kit's InnerKitManager, which registers the kit's functions with the stylus
 * runtime. There is no such runtime here, so registering only records that it was asked for.
 */
public final class InnerKitManager {
    private static final String TAG = "InnerKitManager";

    private static final InnerKitManager INSTANCE = new InnerKitManager();

    private volatile boolean isRegistered;

    private InnerKitManager() {
    }

    public static InnerKitManager getInstance() {
        return INSTANCE;
    }

    public void registerFunction() {
        isRegistered = true;
        HwNotePadLog.info(TAG, "pen kit functions registered");
    }

    public boolean isRegistered() {
        return isRegistered;
    }
}
