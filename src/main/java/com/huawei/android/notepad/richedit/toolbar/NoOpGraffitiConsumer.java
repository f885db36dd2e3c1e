/*
 * Placeholder action: accept ignores its argument and only writes an info log under the
 * GraffitiToolBarView tag. The shared INSTANCE holds no state.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import java.util.function.Consumer;

public final class NoOpGraffitiConsumer implements Consumer {

    public static final NoOpGraffitiConsumer INSTANCE = new NoOpGraffitiConsumer();

    private NoOpGraffitiConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        HwNotePadLog.info("GraffitiToolBarView", "empty function");
    }
}
