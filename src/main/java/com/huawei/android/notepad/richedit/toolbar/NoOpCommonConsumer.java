/*
 * Placeholder action: accept ignores its argument and only logs an error under the
 * CommonToolbarView tag. The shared INSTANCE holds no state.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import java.util.function.Consumer;

public final class NoOpCommonConsumer implements Consumer {

    public static final NoOpCommonConsumer INSTANCE = new NoOpCommonConsumer();

    private NoOpCommonConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        HwNotePadLog.error("CommonToolbarView", "empty function");
    }
}
