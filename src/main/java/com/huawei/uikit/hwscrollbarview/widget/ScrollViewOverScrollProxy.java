/*
 * Measures how far a ScrollView is scrolled past either end of its content. The normal range comes
 * from the first child's height against the padded viewport, and scroll positions outside 0 to
 * that range count as over-scroll.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollViewOverScrollProxy
 */
final class ScrollViewOverScrollProxy implements HwOverScrollProxy {
    final ScrollView scrollView;

    ScrollViewOverScrollProxy(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    private int getScrollRange() {
        int scrollRange = 0;
        View child = scrollView.getChildAt(0);
        if (child != null) {
            // Range is child height minus the padded viewport; e.g. child 1000, view 600, padding
            // 50+50 gives 500. It is zero when the child is shorter.
            scrollRange = Math.max(0, child.getHeight() - (scrollView.getHeight()
                    - scrollView.getPaddingTop() - scrollView.getPaddingBottom()));
        }
        return scrollRange;
    }

    @Override
    public int getOverScrollOffset() {
        int scrollY = scrollView.getScrollY();
        int scrollRange = 0;

        // Past the bottom, the offset is the excess beyond the range: with range 500, scrollY 620
        // gives 120 and scrollY 300 gives 0.
        if (scrollY > 0) {
            scrollRange = getScrollRange();
            scrollRange = (scrollY > scrollRange) ? (scrollY - scrollRange) : 0;
        }

        // A negative scrollY is over-scroll at the top and is returned unchanged; zero gives zero.
        return scrollY > 0 ? scrollRange : scrollY;
    }

    @Override
    public boolean isOverScroll() {
        int scrollRange = getScrollRange();
        int scrollY = scrollView.getScrollY();

        return scrollY > scrollRange || scrollY < 0;
    }
}
