package com.huawei.phoneservice.faq.base.util;

import android.app.Activity;

import app.log.HwNotePadLog;

/**
 * Stand-in for the FAQ SDK's vendor framework helper: the display side mode (drawing into the
 * curved screen edges) is a vendor system feature that is not available here, so nothing changes.
 */
public final class FaqHwFrameworkUtil {
    private static final String TAG = "FaqHwFrameworkUtil";

    private FaqHwFrameworkUtil() {
    }

    public static void setDisplaySideMode(Activity activity, int mode) {
        HwNotePadLog.debug(TAG, "display side mode not available: ", mode);
    }
}
