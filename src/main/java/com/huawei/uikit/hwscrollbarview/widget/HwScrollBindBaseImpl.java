/*
 * Binds a scrollbar view to a list or recycler view. Each bind call registers the scrollable view
 * with the scrollbar and attaches a scroll listener that refreshes the scrollbar on every scroll.
 * Touch events from the scrollable view are forwarded to the scrollbar. A call with any null
 * argument does nothing, and scroll views are not bound here.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * HwScrollBar implement
 */
public class HwScrollBindBaseImpl implements HwScrollBind {
    @Override
    public void bindScrollView(ScrollView scrollView, final HwScrollbarView hwScrollbarView, boolean supportHoverDrag) {
        // scroll views are not bound by this implementation
    }

    @Override
    public void bindListView(AbsListView absListView, final HwScrollbarView hwScrollbarView, boolean supportHoverDrag) {
        if (absListView != null && hwScrollbarView != null) {
            hwScrollbarView.setScrollableView(absListView, supportHoverDrag);
            // setOnScrollListener replaces any listener already set on the list, whereas the
            // recycler view below adds its listener beside existing ones.
            absListView.setOnScrollListener(new AbsListScrollListener(this, hwScrollbarView));
        }
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, final HwScrollbarView hwScrollbarView, boolean supportHoverDrag) {
        if (recyclerView != null && hwScrollbarView != null) {
            hwScrollbarView.setScrollableView(recyclerView, supportHoverDrag);
            recyclerView.addOnScrollListener(new RecyclerScrollListener(this, hwScrollbarView));
        }
    }

    @Override
    public void onScrollableViewTouchEvent(View scrollableView, final HwScrollbarView hwScrollbarView, MotionEvent event) {
        if (scrollableView != null && hwScrollbarView != null && event != null) {
            hwScrollbarView.onScrollableViewTouchEvent(scrollableView, event);
        }
    }
}
