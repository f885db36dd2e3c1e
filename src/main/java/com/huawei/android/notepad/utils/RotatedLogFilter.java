/*
 * Accepts names of the form notepad_log_*.txt other than notepad_log_main.txt. That covers the
 * timestamped rotated files and also notepad_log_1.txt and notepad_log_2.txt.
 */
package com.huawei.android.notepad.utils;

import android.text.TextUtils;

import java.util.function.Predicate;

public final class RotatedLogFilter implements Predicate<String> {
    public static final RotatedLogFilter INSTANCE = new RotatedLogFilter();

    @Override
    public final boolean test(String fileName) {
        return fileName.endsWith(".txt") && fileName.startsWith("notepad_log_")
                && !TextUtils.equals(fileName, "notepad_log_main.txt");
    }

    private RotatedLogFilter() {}
}
