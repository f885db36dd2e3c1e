package com.example.android.notepad;

/**
 * Item listener of the quick note picture strip; the strip's click listeners read the fragment
 * from it.
 */
final class PictureItemClickListener implements PictureAdapter.OnItemClickListener {
    /**
     * Set once here and read by the strip's click listeners.
     */
    final QuickNoteFragment fragment;

    PictureItemClickListener(QuickNoteFragment fragment) {
        this.fragment = fragment;
    }
}
