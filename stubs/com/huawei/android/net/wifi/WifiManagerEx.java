package com.huawei.android.net.wifi;

import android.content.Context;

/**
 * Stand-in for the vendor framework's WifiManagerEx: the vendor low-latency Wi-Fi mode does not
 * exist here, so the call fails with -1 and changes nothing.
 */
public final class WifiManagerEx {
    /** Result of a call the device does not support. */
    public static final int RESULT_NOT_SUPPORTED = -1;

    private WifiManagerEx() {
    }

    public static int setWifiLowLatencyMode(Context context, boolean enable) {
        return RESULT_NOT_SUPPORTED;
    }
}
