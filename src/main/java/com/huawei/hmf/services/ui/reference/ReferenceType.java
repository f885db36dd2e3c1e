/*
 * Marker interface with no members; ReferenceTypeImpl implements it.
 */
package com.huawei.hmf.services.ui.reference;

public interface ReferenceType<T> {
}
