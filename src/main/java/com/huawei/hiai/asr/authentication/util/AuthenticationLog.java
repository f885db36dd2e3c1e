package com.huawei.hiai.asr.authentication.util;

import android.util.Log;

import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

/**
 * Wrapper of {@link android.util.Log}.
 *
 */
public class AuthenticationLog {
    /**
     * This is returned by d() when debug output is suppressed, so nothing was written.
     */
    private static final int DEFAULT = -1;

    /**
     * Every tag is prefixed with this, so filter logcat on "ASR_Authentication_" to see all of
     * this module's output.
     */
    private static final String TAG_PREFIX = "ASR_Authentication_";

    /**
     * This flag is set once at class load. Debug lines print only when both debug and beta system
     * properties are on, and changing those properties later has no effect.
     */
    private static boolean mIsDLogCanPrint = false;

    static {
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            mIsDLogCanPrint = true;
        }
    }

    private AuthenticationLog() {

    }

    /**
     * Printing control, only print for test version
     *
     * @param tag log tag
     * @param msg the log string to output
     * @return result
     */
    public static int d(String tag, String msg) {
        // Messages passed to d() may contain request details, which is why they stay off except on
        // debug beta builds.
        if (mIsDLogCanPrint) {
            return Log.d(TAG_PREFIX + tag, msg);
        }
        return DEFAULT;
    }

    /**
     * Send a {@link Log#ERROR} log message.
     *
     * @param tag log tag
     * @param msg the log string to output
     * @return result
     */
    public static int e(String tag, String msg) {
        return Log.e(TAG_PREFIX + tag, msg);
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag log tag
     * @param msg the log string to output
     * @return result
     */
    public static int i(String tag, String msg) {
        return Log.i(TAG_PREFIX + tag, msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag log tag
     * @param msg the log string to output
     * @return result
     */
    public static int w(String tag, String msg) {
        return Log.w(TAG_PREFIX + tag, msg);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param tag log tag
     * @param msg the log string to output
     * @param tr  Throwable object
     * @return result
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Send an {@link Log#INFO} log message and log the exception.
     *
     * @param tag log tag
     * @param msg the log string to output
     * @param tr  Throwable object
     * @return result
     */
    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param tag log tag
     * @param msg the log string to output
     * @param tr  Throwable object
     * @return result
     */
    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, msg, tr);
    }

    /**
     * Printing control, only print for test version
     *
     * @param tag log tag
     * @param msg the log string to output
     * @param tr  Throwable object
     * @return result
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (mIsDLogCanPrint) {
            return Log.d(TAG_PREFIX + tag, msg, tr);
        }
        return DEFAULT;
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param tag log tag
     * @param tr  Throwable object
     * @return result
     */
    public static int w(String tag, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, tr);
    }
}
