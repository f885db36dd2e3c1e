package com.huawei.secure.android.common.ssl.util;

import app.log.HwNotePadLog;

/**
 * Stand-in for the security SDK's SSL logger under its shortened name e_2: {@code c(tag, msg)}
 * logs a warning through the app's logger.
 */
public final class e_2 {
    private e_2() {
    }

    public static void c(String tag, String message) {
        HwNotePadLog.warn(tag, message);
    }
}
