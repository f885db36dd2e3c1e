package com.huawei.secure.android.common.a.c;

import app.log.HwNotePadLog;

/**
 * Stand-in for the security SDK's encoding logger under its shortened name a_2:
 * {@code a(tag, msg)} logs an error through the app's logger.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(String tag, String message) {
        HwNotePadLog.error(tag, message);
    }
}
