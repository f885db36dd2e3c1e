package com.example.android.notepad;

/**
 * Starts a card scan, posted by the picture list's card row.
 */
public final class EditorRunnable implements Runnable {
    public final EditorFragment fragment;

    public EditorRunnable(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final void run() {
        EditorFragment editorFragment = this.fragment;
        // Starts a card scan with argument 1.
        editorFragment.scanCard(1);
    }
}
