/*
 * Copies the text of the presenter's popup title field into a toolbar's title, reaching that field
 * through the watcher that created this consumer.
 */
package com.huawei.android.notepad.richedit.title;

import com.huawei.android.notepad.richedit.toolbar.ToolbarViewPresenter;

import java.util.function.Consumer;

public final class TitleTextConsumer implements Consumer<ToolbarViewPresenter> {
    public final TitleViewPresenter.TitleTextWatcher watcher;

    public TitleTextConsumer(TitleViewPresenter.TitleTextWatcher titleTextWatcher) {
        watcher = titleTextWatcher;
    }

    @Override
    public void accept(ToolbarViewPresenter it) {
        // globalWriteTitle must be non-null here; TitleTextWatcher checks this before it builds
        // the consumer.
        it.setTitleText(watcher.getPresenter().globalWriteTitle.getText());
    }
}
