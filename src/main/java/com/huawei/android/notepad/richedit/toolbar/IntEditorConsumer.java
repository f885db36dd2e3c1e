/*
 * Toolbar action that passes the int fixed at construction to applyNoteStyle on the EditorFragment
 * it receives; other argument types throw ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class IntEditorConsumer implements Consumer {
    public final int value;

    public IntEditorConsumer(int value) {
        this.value = value;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).applyNoteStyle(this.value);
    }
}
