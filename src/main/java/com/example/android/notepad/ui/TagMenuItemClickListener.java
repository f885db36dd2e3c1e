package com.example.android.notepad.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Forwards every menu item click to TagPopWindow.onMenuItemClick(item)
 * and reports the click as not consumed.
 */
public final class TagMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final TagPopWindow popWindow;

    public TagMenuItemClickListener(TagPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returning false lets other handlers of the popup menu still see the click.
        popWindow.onMenuItemClick(item);
        return false;
    }
}
