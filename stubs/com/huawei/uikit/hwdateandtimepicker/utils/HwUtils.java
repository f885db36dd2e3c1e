package com.huawei.uikit.hwdateandtimepicker.utils;

import android.app.Activity;

/**
 * Stand-in for the vendor UI kit's date picker HwUtils: whether an activity is shown in a
 * multi-window mode, asked the plain way.
 */
public final class HwUtils {
    private HwUtils() {
    }

    public static boolean isMultiWindowActivity(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
