package com.huawei.phoneservice.faq.base.util;

/**
 * Stand-in for the FAQ SDK's FaqUtil: the feedback server address, which the SDK would get from
 * its server at start. No server is reached here, so the address is empty.
 */
public final class FaqUtil {
    private FaqUtil() {
    }

    public static String getMdAddress() {
        return "";
    }
}
