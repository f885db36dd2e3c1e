/*
 * Reads an Android system property by reflectively calling the static get(String) of
 * android.os.SystemProperties, and returns null when the class, the method or the call is
 * unavailable or fails.
 */
package com.huawei.phoneservice.faq.base;

import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesReader {

    public static String getSystemProperty(String systemProperty) {
        Method hwGetInt = null;
        Class<?> cls = null;
        try {
            // Lookup failures are only logged; hwGetInt then stays null, so the invoke step is
            // skipped.
            cls = Class.forName("android.os.SystemProperties");
            hwGetInt = cls.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException e) {
            logError(e, "CommonUtils");
        } catch (NoSuchMethodException e) {
            logError(e, "CommonUtils");
        }

        Object invoke = null;
        if (hwGetInt != null) {
            try {
                // The method is static, so the receiver argument is ignored.
                invoke = hwGetInt.invoke(cls, systemProperty);
            } catch (IllegalAccessException e) {
                logError(e, "CommonUtils");
            } catch (IllegalArgumentException e) {
                logError(e, "CommonUtils");
            } catch (InvocationTargetException e) {
                logError(e, "CommonUtils");
            }
        }

        if (invoke == null) {
            return null;
        }
        return (String) invoke;

    }

    /**
     * Logs only when the exception has a message; if the message is null, nothing is logged.
     */
    private static void logError(Exception error, String tag) {
        if (error.getMessage() != null) {
            FaqLogger.e(tag, error.getMessage());
        }
    }
}
