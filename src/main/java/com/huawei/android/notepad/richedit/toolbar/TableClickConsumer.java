/*
 * Shared Consumer for table clicks that only checks that its argument is a non-null
 * EditToolBarListenerImpl and logs the click; it makes no call on the listener.
 */
package com.huawei.android.notepad.richedit.toolbar;

import app.log.HwNotePadLog;

import java.util.Objects;
import java.util.function.Consumer;

public final class TableClickConsumer implements Consumer {
    public static final TableClickConsumer INSTANCE = new TableClickConsumer();

    private TableClickConsumer() {
    }

    @Override
    public final void accept(Object toolBarListener) {
        Objects.requireNonNull((EditToolBarListenerImpl) ((ToolBarListener) toolBarListener));
        HwNotePadLog.info("EditToolTextStyleListenerImpl", "onTableClick");
    }
}
