/*
 * Toolbar action that calls setAutoSaveEnabled with the flag fixed at construction on the
 * EditorFragment it receives; an argument of any other type throws ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class BooleanEditorConsumer implements Consumer {
    public final boolean flag;

    public BooleanEditorConsumer(boolean flag) {
        this.flag = flag;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).setAutoSaveEnabled(this.flag);
    }
}
