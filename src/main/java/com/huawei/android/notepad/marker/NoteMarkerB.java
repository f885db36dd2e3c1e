/*
 * Empty marker interface with no members or behaviour.
 */
package com.huawei.android.notepad.marker;

public interface NoteMarkerB {
}
