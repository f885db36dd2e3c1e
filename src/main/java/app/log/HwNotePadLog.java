/*
 * Static logging front that adds the prefix "HwNotePad-" to every tag and hands each call to a
 * MessageLogger that code in this package can swap. Error, info and warn also pass the shared
 * enabled switch to that logger, while debug and verbose pass only the tag and the parts. Stack
 * traces are turned into text by ExceptionFormatter instead.
 */
package app.log;

import app.log.text.ExceptionFormatter;

public final class HwNotePadLog {
    /**
     * The default logger, made once when the class loads. Delegate starts out pointing at it, so
     * setting delegate back to this instance after a swap restores the normal output.
     */
    private static final MessageLogger logger = new MessageLogger();
    /**
     * Package-private and not final, so code in this package can swap the logger.
     */
    static MessageLogger delegate = logger;
    /**
     * Gates only error, info and warn; debug and verbose always log.
     */
    private static boolean enabled = true;

    public static void debug(String tag, Object... parts) {
        // Every tag gets the same fixed prefix, so all of this app's output can be filtered
        // together.
        delegate.debug("HwNotePad-" + tag, parts);
    }

    public static void error(String tag, Object... parts) {
        delegate.error("HwNotePad-" + tag, enabled, parts);
    }

    public static void info(String tag, Object... parts) {
        delegate.info("HwNotePad-" + tag, enabled, parts);
    }

    /**
     * Gives the sanitized description, not a full stack trace.
     */
    public static String stackTraceOf(Throwable throwable) {
        return ExceptionFormatter.format(throwable);
    }

    public static void verbose(String tag, Object... parts) {
        delegate.verbose("HwNotePad-" + tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        delegate.warn("HwNotePad-" + tag, enabled, parts);
    }
}
