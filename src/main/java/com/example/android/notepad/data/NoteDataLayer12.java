/*
 * Declares an empty subclass of NoteDataDefaultLayer that adds no members or overrides.
 */
package com.example.android.notepad.data;

public class NoteDataLayer12 extends NoteDataDefaultLayer {
}
