package base.core.framework.log;

import java.util.IllegalFormatException;
import java.util.Locale;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's logger (HiLog): every level, and the format variants, go to the
 * app's logger {@link HwNotePadLog}.
 */
public final class HiLog {
    private HiLog() {
    }

    public static void debug(String tag, String message) {
        HwNotePadLog.debug(tag, message);
    }

    public static void info(String tag, String message) {
        HwNotePadLog.info(tag, message);
    }

    public static void warn(String tag, String message) {
        HwNotePadLog.warn(tag, message);
    }

    public static void warning(String tag, String message) {
        HwNotePadLog.warn(tag, message);
    }

    public static void error(String tag, String message) {
        HwNotePadLog.error(tag, message);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        HwNotePadLog.info(tag, format(format, args));
    }

    public static void warnFormat(String tag, String format, Object... args) {
        HwNotePadLog.warn(tag, format(format, args));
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
