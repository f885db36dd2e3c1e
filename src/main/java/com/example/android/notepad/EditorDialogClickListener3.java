/*
 * Dialog button listener that prints the editor's note. The button index n is not checked, so
 * every button of the dialog it is set on prints the note.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

public final class EditorDialogClickListener3 implements DialogInterface.OnClickListener {
    public final EditorFragment fragment;

    public EditorDialogClickListener3(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        EditorFragment editorFragment = this.fragment;
        editorFragment.printNote();
    }
}
