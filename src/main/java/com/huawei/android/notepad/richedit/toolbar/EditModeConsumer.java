/*
 * Shared stateless Consumer that sets an EditorFragment's note font size to 2 and then flushes the
 * note; any argument that is not an EditorFragment fails the cast.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class EditModeConsumer implements Consumer {
    public static final EditModeConsumer INSTANCE = new EditModeConsumer();

    private EditModeConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        EditorFragment editorFragment = (EditorFragment) obj;
        editorFragment.setNoteFontSize(2);
        editorFragment.flushNote();
    }
}
