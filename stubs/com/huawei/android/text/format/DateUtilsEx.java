package com.huawei.android.text.format;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Stand-in for the vendor framework's DateUtilsEx: formats a date and time with the plain
 * framework formatter and the same flags.
 */
public final class DateUtilsEx {
    private DateUtilsEx() {
    }

    public static String formatChinaDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, flags);
    }
}
