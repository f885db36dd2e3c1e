package com.huawei.tmr.util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Stand-in for the system's text recognizer (TMRManagerProxy). Phone numbers are found here with
 * the platform's phone pattern; the date and time recognizer is a system engine that is not
 * present, so no times are found and none are converted (null).
 */
public final class TMRManagerProxy {
    private static final int MIN_PHONE_DIGITS = 7;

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
            if (countDigits(matcher.group()) >= MIN_PHONE_DIGITS) {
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
     * Date and time expressions in the text; null, as the recognizer is not present.
     */
    public static int[] getTime(String text) {
        return null;
    }

    /**
     * The dates a time expression means; null, as the recognizer is not present.
     */
    public static Date[] convertDate(String text, long baseTime) {
        return null;
    }
}
