package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

/**
 * Carries the bold flag of one tool-bar click to the editor.
 */
public final class BoldClickConsumer implements Consumer<EditorFragment> {
    private final boolean isBold;

    public BoldClickConsumer(boolean isBold) {
        this.isBold = isBold;
    }

    @Override
    public void accept(EditorFragment fragment) {
        // The flag is passed on unchanged; the editor decides what setting it does.
        fragment.setBoldEnabled(isBold);
    }
}
