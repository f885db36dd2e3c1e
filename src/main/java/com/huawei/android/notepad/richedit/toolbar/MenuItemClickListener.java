/*
 * Forwards popup menu clicks to the GeneralToolBarView's onMenuItemClick. It always returns false,
 * so PopupMenu is told the click was not handled, whatever the toolbar did with it.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final GeneralToolBarView toolBar;

    public MenuItemClickListener(GeneralToolBarView generalToolBarView) {
        this.toolBar = generalToolBarView;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.toolBar.onMenuItemClick(menuItem);
        return false;
    }
}
