package com.huawei.android.util;

import android.util.Log;

/**
 * Stand-in for the vendor framework's HwLogEx: the vendor log channels are not present here, so a
 * record goes to the plain Android log.
 */
public final class HwLogEx {
    private static final String TAG = "HwLogEx";

    private HwLogEx() {
    }

    /**
     * Writes a tagged record to the plain log instead of the vendor big-data channel.
     */
    public static void dubaid(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }
}
