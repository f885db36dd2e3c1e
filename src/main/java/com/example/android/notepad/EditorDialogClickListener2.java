/*
 * Dialog button listener that asks the EditorFragment to show its quit dialog, whichever button
 * was pressed.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

public final class EditorDialogClickListener2 implements DialogInterface.OnClickListener {

    public final EditorFragment fragment;

    public final void onClick(DialogInterface dialogInterface, int which) {

        this.fragment.showQuitDialog();
    }

    public EditorDialogClickListener2(EditorFragment editorFragment) {

        this.fragment = editorFragment;
    }
}
