/*
 * Declares an empty subclass of NoteDataLayer22 that adds no members or overrides.
 */
package com.example.android.notepad.data;

public class NoteDataLayer32 extends NoteDataLayer22 {
}
