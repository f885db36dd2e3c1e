/*
 * Empty marker interface; implementing it adds no methods.
 */
package com.example.android.notepad.note;

public interface NoteEditMarker {
}
