/*
 * Null-safe string equality: two nulls are equal, and a single null is not.
 */
package com.huawei.hwddmp.utils;

import java.util.Objects;

public class CompareUtils {
    public static boolean stringCompare(String first, String second) {
        return Objects.equals(first, second);
    }
}
