package com.huawei.hms.framework.common;

import app.log.HwNotePadLog;

/**
 * Stand-in for the HMS network framework's Logger: writes through the app's logger.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        HwNotePadLog.debug(tag, message);
    }

    public static void i(String tag, String message) {
        HwNotePadLog.info(tag, message);
    }

    public static void w(String tag, String message) {
        HwNotePadLog.warn(tag, message);
    }

    public static void e(String tag, String message) {
        HwNotePadLog.error(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        HwNotePadLog.error(tag, HwNotePadLog.stackTraceOf(throwable));
    }
}
