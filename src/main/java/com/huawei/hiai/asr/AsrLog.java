package com.huawei.hiai.asr;

import android.util.Log;

import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

/**
 * Logging facility for Android.
 *
 *
 */
public class AsrLog {
    private static final String TAG_PREFIX = "HCI_ASR_";
    private static final int DEFAULT = -1;
    /**
     * Debug output is allowed only when both debug and beta properties are on, and is decided once
     * at class load.
     */
    private static boolean isDlogCanPrint = false;

    static {
        boolean isDebugOn = SystemPropertiesUtil.isDebugOn();
        boolean isBetaEdition = SystemPropertiesUtil.isBetaType();
        if (isDebugOn && isBetaEdition) {
            isDlogCanPrint = true;
        }
    }

    private AsrLog() {
    }

    /**
     * level of debug
     *
     * @param tag tag
     * @return int
     */
    public static int d(String tag, String msg) {
        if (isDlogCanPrint) {
            return Log.d(TAG_PREFIX + tag, msg);
        }
        return DEFAULT;
    }

    /**
     * level of error
     *
     * @param tag tag
     * @return int
     */
    public static int e(String tag, String msg) {
        // Error, info and warn levels always print; only debug is gated.
        return Log.e(TAG_PREFIX + tag, msg);
    }

    /**
     * level of information
     *
     * @param tag tag
     * @return int
     */
    public static int i(String tag, String msg) {
        return Log.i(TAG_PREFIX + tag, msg);
    }

    /**
     * level of warn
     *
     * @param tag tag
     * @return int
     */
    public static int w(String tag, String msg) {
        return Log.w(TAG_PREFIX + tag, msg);
    }

    /**
     * level of error
     *
     * @param tag tag
     * @param tr Throwable
     * @return int
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * level of information
     *
     * @param tag tag
     * @param tr Throwable
     * @return int
     */
    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * level of warn
     *
     * @param tag tag
     * @param tr Throwable
     * @return int
     */
    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * level of debug
     *
     * @param tag tag
     * @param tr Throwable
     * @return int
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (isDlogCanPrint) {
            return Log.d(TAG_PREFIX + tag, msg, tr);
        }
        return DEFAULT;
    }

    /**
     * level of warn
     *
     * @param tag tag
     * @param tr Throwable
     * @return int
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, tr);
    }
}
