/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.huawei.android.notepad.hinote.gesture;

public interface HiNoteListView {
}
