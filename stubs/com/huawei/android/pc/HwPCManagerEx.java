package com.huawei.android.pc;

/**
 * Stand-in for the vendor framework's HwPCManagerEx: this device has no desktop cast mode, so it
 * is never in it.
 */
public final class HwPCManagerEx {
    private HwPCManagerEx() {
    }

    public static boolean isInWindowsCastMode() {
        return false;
    }
}
