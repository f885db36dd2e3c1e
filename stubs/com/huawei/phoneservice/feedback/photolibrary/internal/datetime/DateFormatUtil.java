package com.huawei.phoneservice.feedback.photolibrary.internal.datetime;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the feedback SDK's date helper: reads a server time ("yyyy-MM-dd HH:mm:ss" or
 * epoch milliseconds), formats it with a pattern in local time, and tells whether it is today.
 */
public final class DateFormatUtil {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateFormatUtil() {
    }

    /**
     * The time in the pattern, or "" when it cannot be read.
     */
    public static String format(String time, String pattern, Context context) {
        Date date = parse(time);
        if (date == null || pattern == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isToday(String time, Context context) {
        Date date = parse(time);
        if (date == null) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        if (TextUtils.isDigitsOnly(time)) {
            try {
                return new Date(Long.parseLong(time));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        try {
            return new SimpleDateFormat(SERVER_PATTERN, Locale.ROOT).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
