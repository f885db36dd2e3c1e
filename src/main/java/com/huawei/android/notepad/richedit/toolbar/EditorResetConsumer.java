/*
 * Toolbar action that calls stopNote and then flushNote on the EditorFragment it receives, always
 * in that order. The shared INSTANCE holds no state.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class EditorResetConsumer implements Consumer {

    public static final EditorResetConsumer INSTANCE = new EditorResetConsumer();

    private EditorResetConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        EditorFragment editorFragment = (EditorFragment) obj;
        editorFragment.stopNote();
        editorFragment.flushNote();
    }
}
