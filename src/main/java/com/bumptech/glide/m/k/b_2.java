/*
 * Factory for a_2.b() that supplies a new empty ArrayList whenever the pool is empty.
 */
package com.bumptech.glide.m.k;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class b_2<T> implements a_2.b_2<List<T>> {
	b_2() {
	}

	@Override
	@NonNull
	public List<T> a() {
		return new ArrayList<>();
	}
}
