package com.huawei.hiai.pdk.utils;

/**
 * Stand-in for the AI SDK's system property reader. The vendor properties it reads are not set
 * here, so every read answers its default: no debug build, no beta user.
 */
public final class SystemPropertiesUtil {
    private SystemPropertiesUtil() {
    }

    /**
     * Reads a system property.
     *
     * @param key property name
     * @param defaultValue value when unset
     * @return the default value
     */
    public static String getProp(String key, String defaultValue) {
        return defaultValue;
    }

    public static boolean isDebugOn() {
        return false;
    }

    public static boolean isBetaType() {
        return false;
    }
}
