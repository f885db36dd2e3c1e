/*
 * Click listener that asks the editor's note manager to save the current note.
 */
package com.example.android.notepad;

import android.view.View;

/**
 * 点击后请求保存笔记
 */
class EditorNoteClickListener implements View.OnClickListener {
    final EditorFragment fragment;

    EditorNoteClickListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public void onClick(View view) {
        // Before the note manager exists the click does nothing.
        if (this.fragment.noteManager != null) {
            this.fragment.noteManager.requestSave();
        }
    }
}
