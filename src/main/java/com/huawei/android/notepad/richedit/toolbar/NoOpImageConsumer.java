/*
 * Placeholder action: accept ignores its argument and only writes an info log under the
 * BottomToolBarView tag. The shared INSTANCE holds no state.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import java.util.function.Consumer;

public final class NoOpImageConsumer implements Consumer {

    public static final NoOpImageConsumer INSTANCE = new NoOpImageConsumer();

    private NoOpImageConsumer() {
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        HwNotePadLog.info("BottomToolBarView", "empty function");
    }
}
