/*
 * Toolbar action that calls showDialogFragment(1) on the EditorFragment it receives. The shared
 * INSTANCE holds no state, and other argument types throw ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class ShowEditorPanelConsumer implements Consumer {

    public static final ShowEditorPanelConsumer INSTANCE = new ShowEditorPanelConsumer();

    private ShowEditorPanelConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).showDialogFragment(1);
    }
}
