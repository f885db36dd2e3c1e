/*
 * Declares an empty subclass of NoteDataLayer6 that adds no members or overrides.
 */
package com.example.android.notepad.data;

public class NoteDataLayer7 extends NoteDataLayer6 {
}
