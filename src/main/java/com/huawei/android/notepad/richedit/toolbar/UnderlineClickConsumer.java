package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

/**
 * Carries the underline flag of one tool-bar click to the editor.
 */
public final class UnderlineClickConsumer implements Consumer<EditorFragment> {
    private final boolean isUnderlined;

    public UnderlineClickConsumer(boolean isUnderlined) {
        this.isUnderlined = isUnderlined;
    }

    @Override
    public void accept(EditorFragment fragment) {
        // The flag is handed to setNoteFlag exactly as given in the constructor.
        fragment.setNoteFlag(isUnderlined);
    }
}
