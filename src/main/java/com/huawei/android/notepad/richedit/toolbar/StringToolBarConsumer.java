/*
 * Toolbar action that passes the string fixed at construction to onFontChange on the
 * EditToolBarListenerImpl it receives; other argument types throw ClassCastException.
 */
package com.huawei.android.notepad.richedit.toolbar;

import java.util.function.Consumer;

public final class StringToolBarConsumer implements Consumer {
    public final String text;

    public StringToolBarConsumer(String text) {
        this.text = text;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object listener) {
        String text = this.text;
        ((EditToolBarListenerImpl) listener).onFontChange(text);
    }
}
