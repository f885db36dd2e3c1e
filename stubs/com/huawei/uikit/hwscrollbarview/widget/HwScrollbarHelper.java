package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * Stand-in for the vendor UI kit's HwScrollbarHelper: binds a scrollbar to a scroll view, list or
 * recycler view so that it follows their scrolling, and lets a dragged scrollbar scroll them (a
 * short drag scrolls by the distance, a long one jumps to the matching item).
 */
public final class HwScrollbarHelper {
    private static final HwScrollBind SCROLL_BIND = new HwScrollBindApi23Impl();
    /** Distances up to this many view heights are scrolled directly. */
    private static final int THRESHOLD_HEIGHTS = 3;

    private HwScrollbarHelper() {
    }

    public static boolean bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        return bindScrollView(scrollView, scrollbarView, true);
    }

    public static boolean bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView, boolean supportHoverDrag) {
        if (scrollView == null || scrollbarView == null) {
            return false;
        }
        SCROLL_BIND.bindScrollView(scrollView, scrollbarView, supportHoverDrag);
        scrollbarView.setOnFastScrollListener(new ScrollViewFastScrollListener(scrollView));
        scrollbarView.setOverScrollProxy(new ScrollViewOverScrollProxy(scrollView));
        return true;
    }

    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView) {
        return bindListView(listView, scrollbarView, true);
    }

    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView, boolean supportHoverDrag) {
        if (listView == null || scrollbarView == null) {
            return false;
        }
        SCROLL_BIND.bindListView(listView, scrollbarView, supportHoverDrag);
        scrollbarView.setOnFastScrollListener(new AbsListFastScrollListener(listView));
        scrollbarView.setOverScrollProxy(new AbsListOverScrollProxy(listView));
        return true;
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        return bindRecyclerView(recyclerView, scrollbarView, true);
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView,
            boolean supportHoverDrag) {
        if (recyclerView == null || scrollbarView == null) {
            return false;
        }
        SCROLL_BIND.bindRecyclerView(recyclerView, scrollbarView, supportHoverDrag);
        scrollbarView.setOnFastScrollListener(new RecyclerViewFastScrollListener(recyclerView));
        scrollbarView.setOverScrollProxy(new RecyclerViewOverScrollProxy(recyclerView));
        if (recyclerView instanceof HwRecyclerView) {
            ((HwRecyclerView) recyclerView).addOnOverScrollListener(new ScrollbarOverScrollListener(scrollbarView));
        }
        return true;
    }

    /**
     * Passes a touch on the scrolled view to its scrollbar.
     */
    public static void onScrollableViewTouchEvent(View scrollableView, HwScrollbarView scrollbarView,
            MotionEvent event) {
        SCROLL_BIND.onScrollableViewTouchEvent(scrollableView, scrollbarView, event);
    }

    /**
     * Longest distance a recycler view is scrolled directly for a scrollbar drag.
     */
    public static int getScrollThreshold(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return 0;
        }
        return Math.max(recyclerView.getHeight(), 1) * THRESHOLD_HEIGHTS;
    }

    /**
     * Scrolls a list for a scrollbar drag: to the item at destProgress of the list, or by the
     * distance when the progress is unknown.
     */
    public static void scrollBy(AbsListView listView, int distanceX, int distanceY, float destProgress) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        if (count > 0 && destProgress >= 0.0f && destProgress <= 1.0f) {
            listView.setSelection(Math.round(destProgress * (count - 1)));
        } else {
            listView.scrollListBy(distanceY);
        }
    }

    /**
     * Scrolls a recycler view for a scrollbar drag: to the item at destProgress of the list, or by
     * the distance when the progress is unknown.
     */
    public static void scrollBy(RecyclerView recyclerView, int distanceX, int distanceY, float destProgress) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count > 0 && destProgress >= 0.0f && destProgress <= 1.0f) {
            recyclerView.scrollToPosition(Math.round(destProgress * (count - 1)));
        } else {
            recyclerView.scrollBy(distanceX, distanceY);
        }
    }
}
