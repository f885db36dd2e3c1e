/*
 * Memberless interface for factories of b_2, implemented by a_2.a_3.
 */
package com.bumptech.glide.request.f;

public interface c_2<R> {
}
