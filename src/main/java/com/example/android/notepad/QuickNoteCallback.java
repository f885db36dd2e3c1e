/*
 * Picture adapter item click listener bound to a QuickNoteFragment; only its constructor is
 * declared.
 */
package com.example.android.notepad;

class QuickNoteCallback implements PictureAdapter.OnItemClickListener {
    final QuickNoteFragment fragment;

    QuickNoteCallback(QuickNoteFragment quickNoteFragment) {
        fragment = quickNoteFragment;
    }

}
