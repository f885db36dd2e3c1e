package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the vendor UI kit's HwScrollBind: ties a scrollbar to the view it follows.
 */
public interface HwScrollBind {
    void bindScrollView(ScrollView scrollView, HwScrollbarView hwScrollbarView, boolean supportHoverDrag);

    void bindListView(AbsListView absListView, HwScrollbarView hwScrollbarView, boolean supportHoverDrag);

    void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView hwScrollbarView, boolean supportHoverDrag);

    void onScrollableViewTouchEvent(View scrollableView, HwScrollbarView hwScrollbarView, MotionEvent event);
}
