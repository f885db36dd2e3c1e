/*
 * Toolbar action that passes SquareBulletSpan.class to applySpanClass on the EditorFragment it
 * receives. The shared INSTANCE holds no state, and an argument of another type throws
 * ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;
import com.huawei.android.notepad.richedit.span.SquareBulletSpan;

import java.util.function.Consumer;

public final class ApplySquareBulletConsumer implements Consumer {

    public static final ApplySquareBulletConsumer INSTANCE = new ApplySquareBulletConsumer();

    private ApplySquareBulletConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).applySpanClass(SquareBulletSpan.class);
    }
}
