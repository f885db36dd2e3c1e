/*
 * Declares an empty subclass of NoteDataLayer32 that adds no members or overrides.
 */
package com.example.android.notepad.data;

public class NoteDataLayer42 extends NoteDataLayer32 {
}
