package com.huawei.phoneservice.faq.base.util;

import android.app.Activity;

import app.log.HwNotePadLog;

/**
 * Stand-in for the FAQ SDK's device helper for ring-shaped (curved edge) screens. Such screen
 * modes are a vendor system feature that is not available here, so nothing is changed.
 */
public final class FaqDeviceUtils {
    private static final String TAG = "FaqDeviceUtils";

    private FaqDeviceUtils() {
    }

    public static void initForRing(Activity activity, int[] viewIds, int displayMode) {
        HwNotePadLog.debug(TAG, "ring screen mode not available: ", displayMode);
    }
}
