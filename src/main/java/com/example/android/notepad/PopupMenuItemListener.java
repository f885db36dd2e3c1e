/*
 * Forwards popup menu item clicks to the notes list fragment's menu handler.
 */
package com.example.android.notepad;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final NotePadNewFragment fragment;

    public PopupMenuItemListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.fragment.onMenuItemSelected(menuItem);
        // Returning false reports the click as not consumed, even though the fragment has already
        // handled it.
        return false;
    }
}
