/*
 * Toolbar action that passes CircleBulletSpan.class to applySpanClass on the EditorFragment it
 * receives. The shared INSTANCE holds no state, and an argument of another type throws
 * ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;
import com.huawei.android.notepad.richedit.span.CircleBulletSpan;

import java.util.function.Consumer;

public final class ApplySpanClassConsumer implements Consumer {

    public static final ApplySpanClassConsumer INSTANCE = new ApplySpanClassConsumer();

    private ApplySpanClassConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).applySpanClass(CircleBulletSpan.class);
    }
}
