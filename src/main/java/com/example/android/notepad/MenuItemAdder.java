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
    public final void accept(int i) {
        Menu menu = this.menu;
        String[] strArr = this.labels;
        // Index must be within labels, or this throws.
        menu.add(0, i, i, strArr[i]);
        // getItem(i) assumes items are added in index order from 0, so position i is the item just
        // added.
        menu.getItem(i)
                .setContentDescription(AsrSupportLanguage.getDisplayName(i, strArr[i]));
    }

    public MenuItemAdder(Menu menu, String[] strArr) {
        this.menu = menu;
        this.labels = strArr;
    }
}
