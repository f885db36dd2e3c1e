/*
 * Click listener that opens the editor fragment's note details, always passing false to
 * openNoteDetails, whatever view was clicked.
 */
package com.example.android.notepad;

import android.view.View;

public final class EditorActionClickListener3 implements View.OnClickListener {
    public final EditorFragment fragment;

    public EditorActionClickListener3(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.openNoteDetails(false);
    }
}
