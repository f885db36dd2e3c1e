package com.huawei.haf.common.utils.h;

import android.app.Activity;

/**
 * Stand-in for the app framework's device check under its shortened name h.a_2: {@code m(activity)}
 * tells a vendor device class that shows titles in the vendor window mode; no such device is
 * present here, so it is false.
 */
public final class a_2 {
    private a_2() {
    }

    public static boolean m(Activity activity) {
        return false;
    }
}
