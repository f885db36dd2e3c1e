package com.huawei.phoneservice.faq.base.util;

/**
 * Stand-in for the FAQ SDK's string helper: null-or-empty check.
 */
public final class FaqStringUtil {
    private FaqStringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
