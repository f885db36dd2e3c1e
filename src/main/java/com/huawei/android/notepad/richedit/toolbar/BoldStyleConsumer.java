/*
 * Passes a fixed bold flag, captured at construction, to an EditToolBarListenerImpl's
 * onBoldStyleClick, so a bold action can travel as a Consumer.
 */
package com.huawei.android.notepad.richedit.toolbar;

import java.util.function.Consumer;

public final class BoldStyleConsumer implements Consumer {
    public final boolean bold;

    public BoldStyleConsumer(boolean bold) {
        this.bold = bold;
    }

    @Override
    public final void accept(Object listener) {
        boolean bold = this.bold;
        ((EditToolBarListenerImpl) listener).onBoldStyleClick(bold);
    }
}
