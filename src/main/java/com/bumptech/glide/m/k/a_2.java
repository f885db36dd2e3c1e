/*
 * Wraps a bounded synchronized pool so that an acquire on an empty pool falls back to a factory,
 * and every release first runs a reset hook before the object goes back. Objects that implement
 * d_2 have their tracker marked released on release and unreleased on acquire, so their own c()
 * check can catch use after release.
 */
package com.bumptech.glide.m.k;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import app.common.util2.CommonUtils;

import java.util.List;

public final class a_2 {
	/**
	 * No-op reset hook used by a(int, b_2), whose objects keep their own state.
	 */
	private static final e_2<Object> a = new e_2<Object>() {

		@Override
		public void a(@NonNull Object obj) {
		}
	};

	public interface b_2<T> {
		T a();
	}

	private static final class c_2<T> implements Pools.Pool<T> {
		private final b_2<T> a;
		private final e_2<T> b_4;
		private final Pools.Pool<T> c;

		c_2(@NonNull Pools.Pool<T> pool, @NonNull b_2<T> callback, @NonNull e_2<T> callback2) {
			this.c = pool;
			this.a = callback;
			this.b_4 = callback2;
		}

		@Override
		public T acquire() {
			T t = this.c.acquire();
			if (t == null) {
				t = this.a.a();
				if (Log.isLoggable("FactoryPools", 2)) {
					Log.v("FactoryPools", CommonUtils.newBuilderFrom("Created new ").append(t.getClass()).toString());
				}
			}
			// This runs for pooled and newly created objects alike, so a fresh object also starts
			// with its released flag cleared.
			if (t instanceof d_2) {
				((d_2) t).e().b(false);
			}
			return t;
		}

		@Override
		public boolean release(@NonNull T t) {
			if (t instanceof d_2) {
				((d_2) t).e().b(true);
			}
			this.b_4.a(t);
			return this.c.release(t);
		}
	}

	public interface d_2 {
		@NonNull
		com.bumptech.glide.m.k.d_2 e();
	}

	public interface e_2<T> {
		void a(@NonNull T t);
	}

	@NonNull
	public static <T extends d_2> Pools.Pool<T> a(int i, @NonNull b_2<T> callback) {
		return new c_2(new Pools.SynchronizedPool(i), callback, a);
	}

	@NonNull
	public static <T> Pools.Pool<List<T>> b() {
		return new c_2(new Pools.SynchronizedPool(20), new com.bumptech.glide.m.k.b_2(), new com.bumptech.glide.m.k.c_2());
	}
}
