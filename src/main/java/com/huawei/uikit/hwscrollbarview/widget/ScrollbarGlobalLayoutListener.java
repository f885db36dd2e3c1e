/*
 * After each global layout, marks the scrollbar view scrollable only when the scrollable view's
 * vertical range exceeds its extent.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.ViewTreeObserver;

/**
 * ScrollbarGlobalLayoutListener
 */
class ScrollbarGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HwScrollbarView scrollbarView;

    ScrollbarGlobalLayoutListener(HwScrollbarView scrollbar) {
        this.scrollbarView = scrollbar;
    }

    @Override
    public void onGlobalLayout() {
        final int offset = scrollbarView.getScrollableViewVerticalScrollRange();
        final int extent = scrollbarView.getScrollableViewVerticalScrollExtent();
        // Equal values, as when content exactly fits, leave it not scrollable.
        scrollbarView.scrollable = offset > extent;
    }
}
