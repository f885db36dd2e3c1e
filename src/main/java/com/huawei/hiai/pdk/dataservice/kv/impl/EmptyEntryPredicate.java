/*
 * Flags a map entry whose key or value is null or empty, using TextUtils.isEmpty; the private
 * constructor leaves EMPTY_ENTRY_PREDICATE as the only instance.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.text.TextUtils;

import java.util.Map;
import java.util.function.Predicate;

public final class EmptyEntryPredicate implements Predicate<Map.Entry<String, String>> {
    public static final EmptyEntryPredicate EMPTY_ENTRY_PREDICATE = new EmptyEntryPredicate();

    @Override
    public final boolean test(Map.Entry<String, String> entry) {
        return TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue());
    }

    private EmptyEntryPredicate() {
    }
}
