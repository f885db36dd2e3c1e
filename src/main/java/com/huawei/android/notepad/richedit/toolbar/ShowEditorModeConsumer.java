/*
 * Toolbar action that calls setNoteFontSize(1) and then flushNote on the EditorFragment it
 * receives. HideEditorModeConsumer runs the same pair with 0, and INSTANCE holds no state.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class ShowEditorModeConsumer implements Consumer {

    public static final ShowEditorModeConsumer INSTANCE = new ShowEditorModeConsumer();

    private ShowEditorModeConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        EditorFragment editorFragment = (EditorFragment) obj;
        editorFragment.setNoteFontSize(1);
        editorFragment.flushNote();
    }
}
