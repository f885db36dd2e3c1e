/*
 * Toolbar action that passes the int fixed at construction to onIndentClick on the
 * EditToolBarListenerImpl it receives.
 */
package com.huawei.android.notepad.richedit.toolbar;

import java.util.function.Consumer;

public final class ToolBarIntConsumer implements Consumer {
    public final int value;

    public ToolBarIntConsumer(int value) {
        this.value = value;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object listener) {
        ((EditToolBarListenerImpl) listener).onIndentClick(this.value);
    }
}
