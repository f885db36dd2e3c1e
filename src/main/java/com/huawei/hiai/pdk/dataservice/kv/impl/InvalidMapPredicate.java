/*
 * Marks a string map as invalid when it is null or any of its entries fails EmptyEntryPredicate,
 * so an empty map counts as valid. The private constructor leaves INVALID_MAP_PREDICATE as the
 * only instance.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import java.util.Map;
import java.util.function.Predicate;

public final class InvalidMapPredicate implements Predicate<Map<String, String>> {
    public static final InvalidMapPredicate INVALID_MAP_PREDICATE = new InvalidMapPredicate();

    @Override
    public final boolean test(Map<String, String> map) {
        return map == null || map.entrySet().stream().anyMatch(
                EmptyEntryPredicate.EMPTY_ENTRY_PREDICATE);
    }

    private InvalidMapPredicate() {
    }
}
