/*
 * Shared stateless action that disables a ToolbarViewPresenter's toolbar; because the constructor
 * is private, instance is the only object of this class.
 */
package com.huawei.android.notepad.richedit.title;

import com.huawei.android.notepad.richedit.toolbar.ToolbarViewPresenter;

import java.util.function.Consumer;

public final class DisableTitleConsumer implements Consumer<ToolbarViewPresenter> {
    public static final DisableTitleConsumer instance = new DisableTitleConsumer();

    private DisableTitleConsumer() {
    }

    @Override
    public void accept(ToolbarViewPresenter it) {
        it.setToolBarEnabled(false);
    }
}
