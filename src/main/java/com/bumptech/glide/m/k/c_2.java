/*
 * Reset hook for a_2.b() that empties each list as it is released back into the pool.
 */
package com.bumptech.glide.m.k;

import androidx.annotation.NonNull;

import java.util.List;

class c_2<T> implements a_2.e_2<List<T>> {
	c_2() {
	}

	@Override
	public void a(@NonNull List<T> list) {
		list.clear();
	}
}
