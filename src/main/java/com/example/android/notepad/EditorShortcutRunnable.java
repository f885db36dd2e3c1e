/*
 * Restores editor state when run: it reopens the dialog recorded in the editor status, then
 * replays the saved intent through shortcutsEnter.
 */
package com.example.android.notepad;

import android.content.Intent;

class EditorShortcutRunnable implements Runnable {
    final EditorFragment fragment;

    EditorShortcutRunnable(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public void run() {
        // A dialogId of -1 skips the dialog; the shortcut intent is handled in both cases.
        if (this.fragment.editorStatus.dialogId != -1) {
            this.fragment.showDialogFragment(this.fragment.editorStatus.dialogId);
        }
        Intent shortcutsIntent = EditorFragment.getSavedIntent(this.fragment);
        EditorFragment editorFragment = this.fragment;
        editorFragment.shortcutsEnter(shortcutsIntent);
    }
}
