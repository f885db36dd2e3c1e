package com.huawei.android.os;

/**
 * Stand-in for the vendor framework's VibratorEx: this device has no vendor haptic effects, so no
 * effect is supported and setting one does nothing; callers fall back to the plain vibrator.
 */
public class VibratorEx {
    public VibratorEx() {
    }

    public boolean isSupportHwVibrator(String effect) {
        return false;
    }

    public void setHwVibrator(String effect) {
        // No vendor haptic engine: nothing to play.
    }
}
