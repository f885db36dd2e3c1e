package com.example.android.notepad.data;

/**
 * notePad base contract interface implementation.
 */
public class NoteDataBase implements NotePadContract {
    NoteDataBase() {
    }
}
