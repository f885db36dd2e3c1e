package com.huawei.tmr.util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the system's text recognizer (TMRManagerProxy). Phone numbers are found with the
 * platform's phone pattern; dates are found with plain patterns in place of the system's date and
 * time engine: a year, month and day ({@code 2027-03-15}, {@code 2027/3/15}, {@code 2027.3.15},
 * {@code 2027年3月15日}), optionally followed by a time of day ({@code 14:30}).
 */
public final class TMRManagerProxy {
    private static final int MIN_PHONE_DIGITS = 7;

    /**
     * Kind of a found expression as its callers read it: 0 a time, 1 a date.
     */
    private static final int TYPE_TIME = 0;

    private static final int TYPE_DATE = 1;

    private static final Pattern DATE = Pattern.compile(
            "(?<!\\d)(\\d{4})(?:[-/.](\\d{1,2})[-/.](\\d{1,2})|年(\\d{1,2})月(\\d{1,2})[日号]?)(?!\\d)"
                    + "(?:\\s*(\\d{1,2})[:：](\\d{2})(?!\\d))?");

    private TMRManagerProxy() {
    }

    /**
     * Phone numbers in the text: element 0 is the count, then the start and end (exclusive) of
     * each; null for no text.
     */
    public static int[] getMatchedPhoneNumber(String text, String country) {
        if (text == null) {
            return null;
        }
        List<int[]> spans = new ArrayList<>();
        Matcher matcher = Patterns.PHONE.matcher(text);
        while (matcher.find()) {
            if (countDigits(matcher.group()) >= MIN_PHONE_DIGITS && !isDate(matcher.group())) {
                spans.add(new int[] {matcher.start(), matcher.end()});
            }
        }
        int[] result = new int[1 + spans.size() * 2];
        result[0] = spans.size();
        for (int i = 0; i < spans.size(); i++) {
            result[i * 2 + 1] = spans.get(i)[0];
            result[i * 2 + 2] = spans.get(i)[1];
        }
        return result;
    }

    private static boolean isDate(String value) {
        Matcher matcher = DATE.matcher(value.trim());
        return matcher.matches() && toCalendar(matcher) != null;
    }

    private static int countDigits(String value) {
        int digits = 0;
        for (int i = 0; i < value.length(); i++) {
            if (Character.isDigit(value.charAt(i))) {
                digits++;
            }
        }
        return digits;
    }

    /**
     * Date and time expressions in the text: element 0 is the count, then for each its kind (0 a
     * date with a time, 1 a date), its start and its last index (inclusive); null for no text.
     */
    public static int[] getTime(String text) {
        if (text == null) {
            return null;
        }
        List<int[]> found = new ArrayList<>();
        Matcher matcher = DATE.matcher(text);
        while (matcher.find()) {
            if (toCalendar(matcher) != null) {
                int type = matcher.group(6) == null ? TYPE_DATE : TYPE_TIME;
                found.add(new int[] {type, matcher.start(), matcher.end() - 1});
            }
        }
        int[] result = new int[1 + found.size() * 3];
        result[0] = found.size();
        for (int i = 0; i < found.size(); i++) {
            System.arraycopy(found.get(i), 0, result, 1 + i * 3, 3);
        }
        return result;
    }

    /**
     * The date a found expression means, in the device's time zone; null when the text is no
     * date.
     */
    public static Date[] convertDate(String text, long baseTime) {
        if (text == null) {
            return null;
        }
        Matcher matcher = DATE.matcher(text.trim());
        if (!matcher.matches()) {
            return null;
        }
        Calendar calendar = toCalendar(matcher);
        return calendar == null ? null : new Date[] {calendar.getTime()};
    }

    private static Calendar toCalendar(Matcher matcher) {
        int year = Integer.parseInt(matcher.group(1));
        String month = matcher.group(2) != null ? matcher.group(2) : matcher.group(4);
        String day = matcher.group(3) != null ? matcher.group(3) : matcher.group(5);
        int hour = matcher.group(6) == null ? 0 : Integer.parseInt(matcher.group(6));
        int minute = matcher.group(7) == null ? 0 : Integer.parseInt(matcher.group(7));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(year, Integer.parseInt(month) - 1, Integer.parseInt(day), hour, minute, 0);
        try {
            calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return calendar;
    }
}
