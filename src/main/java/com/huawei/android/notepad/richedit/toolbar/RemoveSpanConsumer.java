/*
 * Shared stateless Consumer that removes NumberedListSpan spans through an EditorFragment's
 * removeSpansOfType; EditToolBarListenerImpl uses it for the clear-format button.
 */
package com.huawei.android.notepad.richedit.toolbar;

import com.example.android.notepad.EditorFragment;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;

import java.util.function.Consumer;

public final class RemoveSpanConsumer implements Consumer {
    public static final RemoveSpanConsumer INSTANCE = new RemoveSpanConsumer();

    private RemoveSpanConsumer() {
    }

    @Override
    public final void accept(Object editorFragment) {
        ((EditorFragment) editorFragment).removeSpansOfType(NumberedListSpan.class);
    }
}
