package com.huawei.hianalytics.util;

/**
 * Stand-in for the analytics SDK's hex helper: bytes to lower-case hex text.
 */
public final class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /**
     * Two hex digits per byte; "" for null or empty input.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            builder.append(DIGITS[(value >> 4) & 0x0F]).append(DIGITS[value & 0x0F]);
        }
        return builder.toString();
    }
}
