package com.huawei.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the vendor framework's SystemPropertiesEx: reads the platform's system properties
 * (android.os.SystemProperties), so a property this device sets (or a test sets) is seen, and an
 * unset one gives the default the caller passes (or "" when none is given).
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
