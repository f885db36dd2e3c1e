/*
 * Carries a MenuItem, captured at construction, to an EditorFragment's onLockItemClick, so the
 * call can run later through Optional.ifPresent; the argument must be an EditorFragment.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.view.MenuItem;

import com.example.android.notepad.EditorFragment;

import java.util.function.Consumer;

public final class MenuItemConsumer implements Consumer {
    public final MenuItem menuItem;

    public MenuItemConsumer(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public final void accept(Object obj) {
        MenuItem menuItem = this.menuItem;
        EditorFragment editorFragment = (EditorFragment) obj;
        editorFragment.onLockItemClick(menuItem);
    }
}
