/*
 * Shared stateless action that re-enables a ToolbarViewPresenter's toolbar; because the
 * constructor is private, instance is the only object of this class.
 */
package com.huawei.android.notepad.richedit.title;

import com.huawei.android.notepad.richedit.toolbar.ToolbarViewPresenter;

import java.util.function.Consumer;

public final class EnableTitleConsumer implements Consumer<ToolbarViewPresenter> {
    public static final EnableTitleConsumer instance = new EnableTitleConsumer();

    private EnableTitleConsumer() {
    }

    @Override
    public void accept(ToolbarViewPresenter it) {
        it.setToolBarEnabled(true);
    }
}
