package app.log.text;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.BindException;
import java.sql.SQLException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

public final class ExceptionFormatter {
    /**
     * Null gives an empty string. Only the first cause is included; deeper causes are left out.
     */
    public static String format(Throwable th) {
        if (th == null) {
            return "";
        }
        Throwable cause = th.getCause();
        if (cause != null) {
            // No separator is added between the two descriptions.
            return describe(th, true) + "Caused by: " + describe(cause, true);
        }
        return describe(th, true);
    }

    private static String describe(Throwable th, boolean sanitize) {
        if (!sanitize) {
            return th.toString();
        }
        // Checked before the IOException branch, so this subtype gets fixed text and not even its
        // class name.
        if (th instanceof FileNotFoundException) {
            return "*** Exception 10001 ***";
        }
        // These exception types may carry sensitive details, so only their class name is shown
        boolean maskMessage = false;
        if (th instanceof Exception) {
            if (th instanceof IOException) {
                maskMessage = th instanceof JarException || th instanceof BindException;
            } else if (th instanceof RuntimeException) {
                maskMessage = th instanceof MissingResourceException || th instanceof ConcurrentModificationException;
            } else {
                // java.security.acl is not in the host JDK, so NotOwnerException is matched by name
                maskMessage = "java.security.acl.NotOwnerException".equals(th.getClass().getName())
                        || th instanceof SQLException;
            }
        } else if (th instanceof Error) {
            maskMessage = th instanceof OutOfMemoryError || th instanceof StackOverflowError;
        }
        if (maskMessage) {
            // Keeps the class name and hides the message; the separator is a full-width colon.
            return th.getClass().getName() + "：******";
        }
        return th.toString();
    }
}
