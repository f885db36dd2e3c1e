/*
 * Opens the editor's share type dialog on the fragment's activity when the runnable is run.
 */
package com.example.android.notepad;

public final class ShareTypeDialogRunnable implements Runnable {
    public final EditorFragment.EditorShareHost scrollHost;

    public ShareTypeDialogRunnable(EditorFragment.EditorShareHost editorShareHost) {
        this.scrollHost = editorShareHost;
    }

    @Override
    public final void run() {
        EditorFragment editorFragment = this.scrollHost.fragment;
        editorFragment.showShareTypeDialog(editorFragment.activity);
    }
}
