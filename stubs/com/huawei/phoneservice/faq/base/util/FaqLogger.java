package com.huawei.phoneservice.faq.base.util;

import android.app.Application;

import java.util.IllegalFormatException;
import java.util.Locale;

import app.log.HwNotePadLog;

/**
 * Stand-in for the FAQ SDK's logger: every level goes to the app's logger {@link HwNotePadLog};
 * {@code d(tag, format, args)} formats first.
 */
public final class FaqLogger {
    private static final String TAG = "FaqLogger";

    private FaqLogger() {
    }

    /**
     * Nothing to set up: the app's logger is always ready.
     */
    public static void init(Application application) {
        HwNotePadLog.debug(TAG, "init");
    }

    public static void d(String tag, String message) {
        HwNotePadLog.debug(tag, message);
    }

    public static void d(String tag, String format, Object... args) {
        HwNotePadLog.debug(tag, format(format, args));
    }

    public static void i(String tag, String message) {
        HwNotePadLog.info(tag, message);
    }

    public static void w(String tag, String message) {
        HwNotePadLog.warn(tag, message);
    }

    public static void e(String tag, String message) {
        HwNotePadLog.error(tag, message);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
