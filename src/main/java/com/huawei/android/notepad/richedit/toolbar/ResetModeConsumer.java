/*
 * Shared stateless Consumer that calls updateNoteContent and then flushNote on an EditorFragment,
 * always in that order; the right-indent handler uses it.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class ResetModeConsumer implements Consumer {
    public static final ResetModeConsumer INSTANCE = new ResetModeConsumer();

    private ResetModeConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        EditorFragment editorFragment = (EditorFragment) obj;
        editorFragment.updateNoteContent();
        editorFragment.flushNote();
    }
}
