/*
 * Passes a fixed underline flag, captured at construction, to an EditToolBarListenerImpl's
 * onUnderLineClick, so an underline action can travel as a Consumer.
 */
package com.huawei.android.notepad.richedit.toolbar;

import java.util.function.Consumer;

public final class UnderlineConsumer implements Consumer {
    public final boolean underlined;

    public UnderlineConsumer(boolean underlined) {
        this.underlined = underlined;
    }

    @Override
    public final void accept(Object listener) {
        boolean underlined = this.underlined;
        ((EditToolBarListenerImpl) listener).onUnderLineClick(underlined);
    }
}
