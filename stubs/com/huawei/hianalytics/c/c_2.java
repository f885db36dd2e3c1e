package com.huawei.hianalytics.c;

import java.security.SecureRandom;

import com.huawei.hianalytics.util.HexUtils;

/**
 * Stand-in for the analytics SDK's salt maker under its shortened name c_2: {@code a()} returns a
 * new random 16-byte salt as hex.
 */
public final class c_2 {
    private static final int SALT_BYTES = 16;

    private c_2() {
    }

    public static String a() {
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        return HexUtils.toHexString(salt);
    }
}
