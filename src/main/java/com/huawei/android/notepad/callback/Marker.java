/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package com.huawei.android.notepad.callback;

public interface Marker {

}
