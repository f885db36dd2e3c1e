package com.huawei.android.view;

/**
 * Stand-in for the vendor framework's ViewEx: vendor status bar flags and view effects are not
 * present on a plain device, so each flag is 0 (it changes nothing when or-ed in) and the vendor
 * shadow methods that callers look up by reflection are absent.
 */
public final class ViewEx {
    private ViewEx() {
    }

    public static int getStatusBarFlag(int flag) {
        return 0;
    }
}
