/*
 * Stream filter, shared through INSTANCE, that accepts file names ending in ".txt".
 */
package com.huawei.android.notepad.handwriting.recognization;

import java.util.function.Predicate;

public final class TxtFileFilter implements Predicate {
    public static final TxtFileFilter INSTANCE = new TxtFileFilter();

    private TxtFileFilter() {
    }

    @Override
    public final boolean test(Object fileName) {
        // The match is case-sensitive, so "a.TXT" is rejected; a non-String argument throws
        // ClassCastException.
        return ((String) fileName).endsWith(".txt");
    }
}
