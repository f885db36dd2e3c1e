/*
 * Renders a throwable, plus its direct cause when it has one, as text for logs while hiding the
 * messages of selected exception types. format calls describe in sanitize mode for each throwable.
 * describe replaces a FileNotFoundException with a fixed string, reduces the masked types to their
 * class name, and returns toString for all others.
 */
package app.log.text;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.BindException;
import java.sql.SQLException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

public final class ExceptionFormatter {
    public static String format(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            // Only one level of cause is included, and it is appended straight after the first
            // description with no line break.
            return describe(throwable, true) + "Caused by: " + describe(cause, true);
        }
        return describe(throwable, true);
    }

    private static String describe(Throwable throwable, boolean sanitize) {
        // The unsanitized path returns the full toString, but format never selects it.
        if (!sanitize) {
            return throwable.toString();
        }
        // Checked before the general IOException branch, which would otherwise show this
        // exception's message.
        if (throwable instanceof FileNotFoundException) {
            return "*** Exception 10001 ***";
        }
        // These exception types may carry sensitive details, so only their class name is shown
        boolean maskMessage = false;
        if (throwable instanceof Exception) {
            if (throwable instanceof IOException) {
                maskMessage = throwable instanceof JarException || throwable instanceof BindException;
            } else if (throwable instanceof RuntimeException) {
                maskMessage = throwable instanceof MissingResourceException || throwable instanceof ConcurrentModificationException;
            } else {
                // java.security.acl is not in the host JDK, so NotOwnerException is matched by name
                maskMessage = "java.security.acl.NotOwnerException".equals(throwable.getClass().getName())
                        || throwable instanceof SQLException;
            }
        } else if (throwable instanceof Error) {
            maskMessage = throwable instanceof OutOfMemoryError || throwable instanceof StackOverflowError;
        }
        if (maskMessage) {
            return throwable.getClass().getName() + "：******";
        }
        // Unmasked types keep their message through toString.
        return throwable.toString();
    }
}
