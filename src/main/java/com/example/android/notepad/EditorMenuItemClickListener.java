/*
 * Passes each popup menu item click to the editor fragment and returns false, so the click is
 * reported as not consumed whatever the fragment did.
 */
package com.example.android.notepad;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class EditorMenuItemClickListener implements
        PopupMenu.OnMenuItemClickListener {
    public final EditorFragment fragment;

    public EditorMenuItemClickListener(EditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        EditorFragment editorFragment = this.fragment;
        editorFragment.handlePopupMenuItemClick(item);
        return false;
    }
}
