package com.huawei.android.os;

/**
 * Stand-in for the vendor framework's SystemPropertiesEx: this device sets none of the vendor
 * properties, so every read returns the default the caller passes (or "" when none is given).
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key) {
        return "";
    }

    public static String get(String key, String def) {
        return def;
    }

    public static int getInt(String key, int def) {
        return def;
    }

    public static long getLong(String key, long def) {
        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        return def;
    }
}
