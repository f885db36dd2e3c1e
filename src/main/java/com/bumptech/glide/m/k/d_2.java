/*
 * Holds a released flag for pooled objects: a_2's pool wrapper sets it through b(), and c() throws
 * IllegalStateException while it is set. Instances come only from a().
 */
package com.bumptech.glide.m.k;

import androidx.annotation.NonNull;

public abstract class d_2 {

	private static class b_2 extends d_2 {
		private volatile boolean a;

		b_2() {
			super(null);
		}

		@Override
		public void b(boolean z) {
			this.a = z;
		}

		@Override
		public void c() {
			if (this.a) {
				throw new IllegalStateException("Already released");
			}
		}
	}

	abstract void b(boolean z);

	public abstract void c();

	d_2(Object obj) {
	}

	@NonNull
	public static d_2 a() {
		return new b_2();
	}
}
