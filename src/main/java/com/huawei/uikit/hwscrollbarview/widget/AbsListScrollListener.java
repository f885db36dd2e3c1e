package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

/**
 * listview scroll listener
 */
class AbsListScrollListener implements AbsListView.OnScrollListener {
    final HwScrollBindBaseImpl bindImpl;
    final HwScrollbarView scrollbarView;

    AbsListScrollListener(
        HwScrollBindBaseImpl varBindImpl, HwScrollbarView varScrollbarView) {
        this.bindImpl = varBindImpl;
        this.scrollbarView = varScrollbarView;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on every list scroll callback, including ones with no movement, so
        // onScrollChanged must tolerate repeats.
        scrollbarView.onScrollChanged();
    }
}
