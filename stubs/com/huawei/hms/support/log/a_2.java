package com.huawei.hms.support.log;

import app.log.HwNotePadLog;

/**
 * Stand-in for the HMS SDK's logger (under the name the code uses): b logs info, d logs an error,
 * both through the app's logger.
 */
public final class a_2 {
    private a_2() {
    }

    public static void b(String tag, String message) {
        HwNotePadLog.info(tag, message);
    }

    public static void d(String tag, String message) {
        HwNotePadLog.error(tag, message);
    }
}
