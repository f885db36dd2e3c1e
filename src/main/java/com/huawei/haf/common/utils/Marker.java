/*
 * Interface with no members; implementing it adds a type, no behavior.
 */
package com.huawei.haf.common.utils;

public interface Marker {
}
