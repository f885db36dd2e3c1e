/*
 * Singleton predicate that accepts a File only when its name is exactly notepad_log_1.txt or
 * notepad_log_2.txt, so every other name, including notepad_log_main.txt, is rejected.
 */
package com.huawei.android.notepad.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.function.Predicate;

public final class LegacyLogFileFilter implements Predicate<File> {
    public static final LegacyLogFileFilter INSTANCE = new LegacyLogFileFilter();

    @Override
    public final boolean test(File file) {
        return TextUtils.equals(file.getName(), "notepad_log_1.txt")
                || TextUtils.equals(file.getName(), "notepad_log_2.txt") ;
    }

    private LegacyLogFileFilter() {}
}
