package com.huawei.android.fsm;

/**
 * Stand-in for the vendor framework's HwFoldScreenManagerEx: this device does not fold, so it is
 * not foldable and its display mode is 0 (unknown).
 */
public final class HwFoldScreenManagerEx {
    /** Display mode of a device that does not fold. */
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    private HwFoldScreenManagerEx() {
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }
}
