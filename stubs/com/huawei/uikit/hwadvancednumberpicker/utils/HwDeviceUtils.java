package com.huawei.uikit.hwadvancednumberpicker.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Stand-in for the vendor UI kit's HwDeviceUtils: the kind of screen, judged the plain way by its
 * smallest width (600 dp and up is a tablet-sized screen).
 */
public final class HwDeviceUtils {
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private HwDeviceUtils() {
    }

    /**
     * Whether the device's own screen is tablet sized.
     */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * Whether a phone shows this activity on a tablet-sized window (an unfolded screen).
     */
    public static boolean isWideScreenPhone(Activity activity) {
        if (activity == null || isTablet()) {
            return false;
        }
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }
}
