/*
 * Forwards a dialog button click to the editor fragment as handleDialogClick(1); the button in
 * which is ignored, so every button gives the same call.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

public final class EditorDialogClickListener implements DialogInterface.OnClickListener {
    public final EditorFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        fragment.handleDialogClick(1);
    }

    public EditorDialogClickListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
