package com.huawei.hianalytics.util;

/**
 * Stand-in for the analytics SDK's hex helper under its shortened name c_2: {@code a(bytes)} is
 * {@link HexUtils#toHexString(byte[])}.
 */
public final class c_2 {
    private c_2() {
    }

    public static String a(byte[] bytes) {
        return HexUtils.toHexString(bytes);
    }
}
