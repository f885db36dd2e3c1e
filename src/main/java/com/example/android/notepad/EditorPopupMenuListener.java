/*
 * Popup menu click listener that forwards every clicked item to the editor fragment's
 * onPopupMenuItemClick, then reports the click as not consumed by returning false.
 */
package com.example.android.notepad;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class EditorPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final EditorFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.fragment.onPopupMenuItemClick(menuItem);
        return false;
    }

    public EditorPopupMenuListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }
}
