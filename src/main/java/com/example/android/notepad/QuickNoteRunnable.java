/*
 * Opens the camera for the quick note fragment by calling NotesUtils.takePhotoWithCamera with the
 * value 2.
 */
package com.example.android.notepad;

import com.example.android.notepad.util.NotesUtils;

import java.util.Objects;

public final class QuickNoteRunnable implements Runnable {

    public final QuickNoteFragment fragment;

    public final void run() {
        QuickNoteFragment quickNoteFragment = this.fragment;
        // A null fragment fails here with NullPointerException before the camera is called.
        Objects.requireNonNull(quickNoteFragment);
        NotesUtils.takePhotoWithCamera(quickNoteFragment, 2);
    }

    public QuickNoteRunnable(QuickNoteFragment quickNoteFragment) {

        this.fragment = quickNoteFragment;
    }
}
