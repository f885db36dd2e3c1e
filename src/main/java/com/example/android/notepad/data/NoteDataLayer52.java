/*
 * Declares an empty subclass of NoteDataLayer42 that adds no members or overrides.
 */
package com.example.android.notepad.data;

public class NoteDataLayer52 extends NoteDataLayer42 {
}
