/*
 * Toolbar action that calls setNoteFontSize(0) and then flushNote on the EditorFragment it
 * receives. ShowEditorModeConsumer runs the same pair with 1, and INSTANCE holds no state.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class HideEditorModeConsumer implements Consumer {

    public static final HideEditorModeConsumer INSTANCE = new HideEditorModeConsumer();

    private HideEditorModeConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        EditorFragment editorFragment = (EditorFragment) obj;
        editorFragment.setNoteFontSize(0);
        editorFragment.flushNote();
    }
}
