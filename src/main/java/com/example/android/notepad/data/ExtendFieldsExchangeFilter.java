/*
 * Shared stateless predicate that accepts notes whose extend fields equal exactly "exchange".
 */
package com.example.android.notepad.data;

import android.text.TextUtils;

import java.util.function.Predicate;

/**
 * 扩展字段过滤器
 */
public final class ExtendFieldsExchangeFilter implements Predicate<Noteable> {
    /**
     * INSTANCE
     */
    public static final ExtendFieldsExchangeFilter INSTANCE = new ExtendFieldsExchangeFilter();

    /**
     * 构造函数
     */
    private ExtendFieldsExchangeFilter() {
    }

    @Override
    public boolean test(Noteable noteable) {
        // TextUtils.equals is null-safe, so a null extend field fails the test.
        return TextUtils.equals(noteable.getExtendFields(), "exchange");
    }
}
