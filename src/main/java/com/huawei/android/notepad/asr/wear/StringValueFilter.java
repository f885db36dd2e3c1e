/*
 * Shared predicate that passes only map entries whose value is a String, so
 * startBackendConvertTask skips queue entries holding any other type.
 */
package com.huawei.android.notepad.asr.wear;

import java.util.Map;
import java.util.function.Predicate;

public final class StringValueFilter implements Predicate {
    public static final StringValueFilter INSTANCE = new StringValueFilter();

    private StringValueFilter() {
    }

    @Override
    public final boolean test(Object entry) {
        return ((Map.Entry) entry).getValue() instanceof String;
    }
}
