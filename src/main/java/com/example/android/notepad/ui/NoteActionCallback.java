/*
 * Empty interface; it declares no methods or constants for implementers.
 */
package com.example.android.notepad.ui;

public interface NoteActionCallback {
}
