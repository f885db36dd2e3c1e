/*
 * Tracks list scrolling for the notes fragment. Any scroll state other than idle sets its
 * selection-mode flag and closes open swipe items. Each scroll step passes the vertical delta to
 * scrollRecyclerView with the list view, unless the fragment is in edit mode.
 */
package com.example.android.notepad;

import androidx.recyclerview.widget.RecyclerView;

class NotesScrollListener extends RecyclerView.OnScrollListener {
    final NotePadNewFragment fragment;

    NotesScrollListener(NotePadNewFragment fr) {
        fragment = fr;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int state) {
        boolean isScrolling = false;
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            isScrolling = true;
        }
        fragment.isSelectionMode = isScrolling;
        if (fragment.isSelectionMode && fragment.noteAdapter != null) {
            fragment.noteAdapter.closeSwipeItems();
        }
        // Edit mode is turned off on every state change and turned on at each scroll step.
        NotePadNewFragment.setEditMode(fragment, false);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        NotePadNewFragment.setEditMode(fragment, true);
        if (!fragment.isInEditMode()) {
            NotePadNewFragment.scrollRecyclerView(fragment, fragment.listView, dy);
        }
    }
}
