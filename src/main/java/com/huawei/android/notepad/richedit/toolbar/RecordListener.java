/*
 * Marker interface with no methods, implemented by RecordListenerImpl.
 */
package com.huawei.android.notepad.richedit.toolbar;

public interface RecordListener {
}
