/*
 * When the saved intent carries open_type 1, focuses the editor's content field if the note
 * manager is in preview mode. It then puts the cursor after any existing text.
 */
package com.example.android.notepad;

import android.text.TextUtils;

import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.NotesUtils;

class EditorFocusRunnable implements Runnable {
    final EditorFragment fragment;

    EditorFocusRunnable(EditorFragment editorFragment) {

        this.fragment = editorFragment;
    }

    public void run() {
        if (this.fragment.contentEditText == null) {
            return;
        }
        // A missing extra reads as 0, so the whole block runs only when open_type is exactly 1.
        if (NotesUtils.getIntExtraSafe(EditorFragment.getSavedIntent(this.fragment), "open_type", 0) == 1) {
            boolean isPreviewMode = false;
            NoteManager noteBoxManager = this.fragment.noteManager;
            if (noteBoxManager != null && noteBoxManager.isPreviewMode()) {
                isPreviewMode = true;
            }
            if (isPreviewMode) {
                this.fragment.contentEditText.requestFocus();
            }
            // Empty text keeps its cursor; otherwise the cursor moves to the text length, e.g. 5
            // for "hello", which is after the last character.
            if (!TextUtils.isEmpty(this.fragment.contentEditText.getText())) {
                this.fragment.contentEditText.setSelection(this.fragment.contentEditText.getText().length());
            }
        }
    }
}
