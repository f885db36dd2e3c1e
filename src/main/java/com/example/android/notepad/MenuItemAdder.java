package com.example.android.notepad;

import android.view.Menu;

import com.huawei.notepad.asr.base.data.AsrSupportLanguage;

import java.util.function.IntConsumer;

/**
 * Adds one menu item per index, using the index as both item id and order, with the label at that
 * index.
 */
public final class MenuItemAdder implements IntConsumer {
    public final Menu menu;

    public final String[] labels;

    @Override
    public final void accept(int index) {
        // Index must be within labels, or this throws.
        menu.add(0, index, index, labels[index]);
        // getItem(index) assumes items are added in index order from 0, so position index is the item just
        // added.
        menu.getItem(index)
                .setContentDescription(AsrSupportLanguage.getDisplayName(index, labels[index]));
    }

    public MenuItemAdder(Menu menu, String[] labels) {
        this.menu = menu;
        this.labels = labels;
    }
}
