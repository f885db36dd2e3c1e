/*
 * Empty interface with no methods.
 */
package com.huawei.android.notepad.locked.view;

public interface LockedViewCallback {
}
