/*
 * Null and empty tests for strings, plus removal of one line separator from either end of a
 * SpannableStringBuilder.
 */
package com.huawei.haf.common.utils;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.Objects;

public final class StringUtils {

    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * "null" in any letter case also counts as empty, so "NULL" returns true.
     */
    public static boolean isEmptyOrNullText(String input) {
        return isEmpty(input) || "null".equalsIgnoreCase(input);
    }

    public static boolean isEmpty(CharSequence input) {
        // contentEquals compares by content, so an empty builder of any CharSequence type also
        // counts as empty.
        return Objects.isNull(input) || "".contentEquals(input);
    }

    public static boolean removeTrailingLineSeparator(SpannableStringBuilder stringBuilder) {
        if (stringBuilder == null || stringBuilder.length() < 1) {
            return false;
        }
        // Only the single last character is compared with the separator, so a separator longer
        // than one character never matches.
        if (!TextUtils.equals(LINE_SEPARATOR, "" + stringBuilder.charAt(stringBuilder.length() - 1))) {
            return false;
        }
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        return true;
    }

    public static boolean removeLeadingLineSeparator(SpannableStringBuilder delBuilder) {
        if (delBuilder.length() < 1) {
            return false;
        }
        // delete returns the builder itself, never null, so the result is true exactly when the
        // first character was the separator and has been removed.
        return TextUtils.equals(LINE_SEPARATOR, "" + delBuilder.charAt(0)) && delBuilder.delete(0, 1) != null;
    }
}
