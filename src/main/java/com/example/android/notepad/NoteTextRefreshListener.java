/*
 * When any permission is granted, pastes the clipboard into the editor's focused element, provided
 * that element is shown by a NoteTextView.
 */
package com.example.android.notepad;

import android.view.View;

import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.ui.NoteTextView;
import com.example.android.notepad.util.PermissionUtils;

public final class NoteTextRefreshListener implements PermissionUtils.OnPermissionGrantedListener {
    public final EditorFragment fragment;

    public NoteTextRefreshListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final void onPermissionGranted(String permission) {
        NoteElement focusElement;
        View displayView;
        NoteManager noteManager = this.fragment.noteManager;
        // The note manager, the focus element and the display view may each be null. Any null, or
        // a display view of another type, leaves the note unchanged. The permission name is not
        // checked.
        if (noteManager != null && (focusElement = noteManager.getFocusElement()) != null && (displayView = focusElement.getDisplayView()) != null && (displayView instanceof NoteTextView)) {
            ((NoteTextView) displayView).pasteFromClipboard();
        }
    }
}
