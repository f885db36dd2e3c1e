/*
 * Toolbar action that passes the flag fixed at construction to setGraffiti on the EditorFragment
 * it receives; other argument types throw ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class GraffitiFlagConsumer implements Consumer {

    public final boolean flag;

    public GraffitiFlagConsumer(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).setGraffiti(this.flag);
    }
}
