/*
 * Ties note list scrolling to fragment state: scroll state changes set the selection-mode flag and
 * close open swipe items, and each vertical scroll delta is passed on to scroll the grid view for
 * unpinned params.
 */
package com.example.android.notepad;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.data.Param;

/**
 * 垂直滚动监听
 *
 */
class NotePadScrollListener extends RecyclerView.OnScrollListener {
    final NotePadNewFragment fragment;

    NotePadScrollListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any non-idle state, dragging or settling, sets the flag; returning to idle clears it.
        this.fragment.isSelectionMode = newState != RecyclerView.SCROLL_STATE_IDLE;
        if (!(this.fragment.noteAdapter == null || !this.fragment.isSelectionMode)) {
            this.fragment.noteAdapter.closeSwipeItems();
        }
        // Every state change passes false to setSelectAll, while each onScrolled call passes true.
        NotePadNewFragment.setSelectAll(this.fragment, false);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        NotePadNewFragment.setSelectAll(this.fragment, true);
        Param param = this.fragment.param;
        // Only applies to unpinned params. The vertical delta dy drives the scroll.
        if (param != null && !param.isPinned()) {
            NotePadNewFragment.scrollRecyclerView(this.fragment, this.fragment.gridView, dy);
        }
    }
}
