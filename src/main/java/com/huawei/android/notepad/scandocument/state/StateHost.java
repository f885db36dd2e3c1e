/*
 * Interface with no methods, implemented by the view that owns the scan states.
 */
package com.huawei.android.notepad.scandocument.state;

public interface StateHost {
}
