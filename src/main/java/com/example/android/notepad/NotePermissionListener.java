/*
 * When any permission is granted, tells the editor fragment's note manager that the note was
 * cleared. The permission name is ignored, and nothing happens when the manager is null.
 */
package com.example.android.notepad;

import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.PermissionUtils;

public final class NotePermissionListener implements PermissionUtils.OnPermissionGrantedListener {
    public final EditorFragment fragment;

    public NotePermissionListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final void onPermissionGranted(String permission) {
        NoteManager noteManager = this.fragment.noteManager;
        if (noteManager != null) {
            noteManager.onNoteCleared();
        }
    }
}
