/*
 * Marker interface with no methods, implemented by EditToolBarListenerImpl.
 */
package com.huawei.android.notepad.richedit.toolbar;

public interface ToolBarListener {
}
