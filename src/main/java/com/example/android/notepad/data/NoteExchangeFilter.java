/*
 * Singleton predicate that accepts notes whose extend fields equal exactly "exchange", the same
 * test as ExtendFieldsExchangeFilter.
 */
package com.example.android.notepad.data;

import android.text.TextUtils;

import java.util.function.Predicate;

/**
 * 过滤扩展字段为 exchange 的便签
 *
 */
public final class NoteExchangeFilter implements Predicate<Noteable> {
	/**
	 * INSTANCE
	 */
	public static final NoteExchangeFilter INSTANCE = new NoteExchangeFilter();

	/**
	 * 构造函数
	 */
	private NoteExchangeFilter() {
	}

	@Override
	public boolean test(Noteable noteable) {
		// A null value does not match.
		return TextUtils.equals(noteable.getExtendFields(), "exchange");
	}
}
