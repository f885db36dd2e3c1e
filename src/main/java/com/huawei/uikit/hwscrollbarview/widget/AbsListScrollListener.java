/*
 * Refreshes the bound scrollbar as a list scrolls: each onScroll call tells the scrollbar view its
 * scroll changed, and scroll state changes are ignored.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

/**
 * listview scroll listener
 */
class AbsListScrollListener implements AbsListView.OnScrollListener {
    /**
     * Stored from the binder that created this listener; no method here reads it.
     */
    final HwScrollBindBaseImpl bindImpl;
    final HwScrollbarView scrollbarView;

    AbsListScrollListener(
        HwScrollBindBaseImpl bindImpl, HwScrollbarView scrollbarView) {
        this.bindImpl = bindImpl;
        this.scrollbarView = scrollbarView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollbarView.onScrollChanged();
    }
}
