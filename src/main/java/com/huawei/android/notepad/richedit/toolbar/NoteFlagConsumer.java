/*
 * Toolbar action that passes the flag fixed at construction to setNoteFlag on the EditorFragment
 * it receives; other argument types throw ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class NoteFlagConsumer implements Consumer {
    public final boolean flag;

    public NoteFlagConsumer(boolean flag) {
        this.flag = flag;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).setNoteFlag(this.flag);
    }
}
