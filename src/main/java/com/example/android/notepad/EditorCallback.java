/*
 * NoteEntry.Callback2 implementation that keeps a reference to an editor fragment and overrides no
 * methods itself.
 */
package com.example.android.notepad;

import com.huawei.notepad.base.ui.NoteEntry;

public final class EditorCallback implements NoteEntry.Callback2 {
    public final EditorFragment fragment;

    public EditorCallback(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
