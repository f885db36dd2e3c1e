package com.example.android.notepad;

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
