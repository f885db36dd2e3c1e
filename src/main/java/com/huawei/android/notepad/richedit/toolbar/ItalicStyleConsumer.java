/*
 * Passes a fixed italic flag, captured at construction, to an EditToolBarListenerImpl's
 * onItalicStyleClick, so an italic action can travel as a Consumer.
 */
package com.huawei.android.notepad.richedit.toolbar;

import java.util.function.Consumer;

public final class ItalicStyleConsumer implements Consumer {
    public final boolean italic;

    public ItalicStyleConsumer(boolean italic) {
        this.italic = italic;
    }

    @Override
    public final void accept(Object listener) {
        boolean italic = this.italic;
        ((EditToolBarListenerImpl) listener).onItalicStyleClick(italic);
    }
}
