package com.huawei.hiai.pdk.dataservice.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Predicate to detect a Map entry with an empty key or a null value.
 *
 */
public final class EmptyEntryPredicate implements Predicate<Map.Entry<String, ?>> {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final EmptyEntryPredicate INSTANCE = new EmptyEntryPredicate();

    @Override
    public final boolean test(Map.Entry<String, ?> entry) {
        // Keys must be non-empty, but a value only has to be non-null, so an empty string or empty
        // collection still passes.
        return TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null;
    }

    private EmptyEntryPredicate() {
    }
}
