/*
 * Empty NoteEntry.Callback2 implementation created for an editor fragment.
 */
package com.example.android.notepad;

import com.huawei.notepad.base.ui.NoteEntry;

class EditorDialogListener implements NoteEntry.Callback2 {
    EditorDialogListener(EditorFragment editorFragment) {
    }
}
