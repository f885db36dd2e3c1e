/*
 * Writes SDK messages to the Android log under the single tag "HmtpSdkLog", each as "key:msg", for
 * example key "DFileServer" with msg "startServer" gives "DFileServer:startServer". A static block
 * decides once, at class load, whether debug output is on. Only the d methods check that flag; i,
 * w and e always log, and s logs nothing.
 */
package com.huawei.hwddmp.dfilesdk;

import android.util.Log;

import java.lang.reflect.Field;

public class HmtpSdkLog {
    private static final String TAG = "HmtpSdkLog";
    /**
     * Stays false unless both reflective reads below succeed, so debug output is off by default.
     */
    private static boolean sIsHwDetailLog = false;

    static {
        boolean hwInfoLogDebug = false;
        boolean hwModuleDebug = false;
        Field hwModuleField = null;

        try {
            // Reads static boolean fields of android.util.Log by reflection; if either field is
            // absent, NoSuchFieldException is caught, logged, and the flag stays false.
            hwModuleField = Log.class.getField("HWModuleLog");
            Field hwField = Log.class.getField("HWINFO");
            hwInfoLogDebug = hwField.getBoolean(null);
            hwModuleDebug = hwModuleField.getBoolean(null);
            // Debug output is on when HWINFO is true, or when HWModuleLog is true and the tag is
            // loggable at INFO level.
            sIsHwDetailLog = hwInfoLogDebug || (hwModuleDebug && Log.isLoggable("HmtpSdkLog", Log.INFO));
            // Logged at error level so the chosen setting shows even when debug output is off.
            e("HmtpSdkLog", "sIsHwDetailLog:" + sIsHwDetailLog + " HwModuleDebug:" + hwModuleDebug);
        } catch (IllegalArgumentException e) {
            e("HmtpSdkLog",
                    new StringBuilder().append("error:getLogField--IllegalArgumentException")
                            .append(e.getMessage()).toString());
        } catch (IllegalAccessException e) {
            e("HmtpSdkLog",
                    new StringBuilder().append("error:getLogField--IllegalAccessException")
                            .append(e.getMessage()).toString());
        } catch (NoSuchFieldException e) {
            e("HmtpSdkLog",
                    new StringBuilder().append("error:getLogField--NoSuchFieldException")
                            .append(e.getMessage()).toString());
        }
    }

    private HmtpSdkLog() {
    }

    /**
     * Dropped unless the static block turned detail logging on.
     */
    public static void d(String key, String msg) {
        if (sIsHwDetailLog) {
            Log.d("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString());
        }
    }

    public static void i(String key, String msg) {
        Log.i("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString());
    }

    // Intentionally logs nothing.
    public static void s(String key, String msg) {
    }

    public static void w(String key, String msg) {
        Log.w("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString());
    }

    public static void e(String key, String msg) {
        Log.e("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString());
    }

    /**
     * Same as the two-argument d, and the throwable's stack trace goes to the log as well.
     */
    public static void d(String key, String msg, Throwable tr) {
        if (sIsHwDetailLog) {
            Log.d("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString(), tr);
        }
    }

    public static void i(String key, String msg, Throwable tr) {
        Log.i("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString(), tr);
    }

    public static void w(String key, String msg, Throwable tr) {
        Log.w("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString(), tr);
    }

    public static void e(String key, String msg, Throwable tr) {
        Log.e("HmtpSdkLog", new StringBuilder().append(key).append(":").append(msg).toString(), tr);
    }
}
