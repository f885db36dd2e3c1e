/*
 * Declares an empty subclass of NoteDataLayer52 that adds no members or overrides.
 */
package com.example.android.notepad.data;

public class NoteDataLayer6 extends NoteDataLayer52 {
}
