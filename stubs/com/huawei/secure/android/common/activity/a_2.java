package com.huawei.secure.android.common.activity;

import app.log.HwNotePadLog;

/**
 * Stand-in for the security SDK's safe logger under its shortened name a_2:
 * {@code d(tag, msg, withStack)} logs an error through the app's logger, with the caller's stack
 * when asked.
 */
public final class a_2 {
    private a_2() {
    }

    public static void d(String tag, String message, boolean withStackTrace) {
        if (withStackTrace) {
            HwNotePadLog.error(tag, message, " ", HwNotePadLog.stackTraceOf(new Throwable()));
        } else {
            HwNotePadLog.error(tag, message);
        }
    }
}
