/*
 * Singleton whose factory a_3 returns one shared a_2 for any data source and flag; a() returns
 * that factory cast to the caller's type.
 */
package com.bumptech.glide.request.f;

import com.bumptech.glide.load.DataSource;

public class a_2<R> implements b_2<R> {
	static final a_2<?> a = new a_2<>();
	private static final c_2<?> b = new a_3<>();

	public static class a_3<R> implements c_2<R> {
		public b_2<R> a(DataSource dataSource, boolean z) {
			return (b_2<R>) a_2.a;
		}
	}

	public static <R> c_2<R> a() {
		return (c_2<R>) b;
	}
}
