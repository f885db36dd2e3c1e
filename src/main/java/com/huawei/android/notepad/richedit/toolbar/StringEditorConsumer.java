package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

/**
 * Applies the stored background style name to the EditorFragment passed to accept. Any other
 * argument throws ClassCastException.
 */
public final class StringEditorConsumer implements Consumer {
    public final String text;

    public StringEditorConsumer(String text) {
        this.text = text;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        String text = this.text;
        ((EditorFragment) editorFragment).applyStyle(text);
    }
}
