/*
 * Declares an empty subclass of NoteDataLayer12 that adds no members or overrides.
 */
package com.example.android.notepad.data;

public class NoteDataLayer22 extends NoteDataLayer12 {
}
