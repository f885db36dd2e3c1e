/*
 * Keeps a scrollbar in step with a RecyclerView: every onScrolled callback, whatever its dx and
 * dy, tells the scrollbar view that the scroll position changed.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerview scroll listener
 */
class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Stored from the creating binder but not read by this listener.
     */
    final HwScrollBindBaseImpl bindImpl;
    final HwScrollbarView scrollbarView;

    RecyclerScrollListener(
        HwScrollBindBaseImpl bindImpl,
        HwScrollbarView scrollbarView) {
        this.bindImpl = bindImpl;
        this.scrollbarView = scrollbarView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        this.scrollbarView.onScrollChanged();
    }
}
