/*
 * Marker interface with a type parameter and no members, implemented by a_2.
 */
package com.bumptech.glide.request.f;

public interface b_2<R> {
}
