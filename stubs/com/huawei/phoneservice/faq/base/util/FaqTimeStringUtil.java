package com.huawei.phoneservice.faq.base.util;

import android.content.Context;

/**
 * Stand-in for the FAQ SDK's date text helper: gives the "yyyy-MM-dd HH:mm" text unchanged
 * ("" for null), which callers then reformat.
 */
public final class FaqTimeStringUtil {
    private FaqTimeStringUtil() {
    }

    public static String formatDateString(String dateText, Context context) {
        return dateText == null ? "" : dateText;
    }
}
