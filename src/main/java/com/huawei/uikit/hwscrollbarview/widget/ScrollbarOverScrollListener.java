/*
 * Keeps the scrollbar in step while the bound view over-scrolls: each onOverScrolled report
 * refreshes the scrollbar view whatever the length, and the start and end of an over-scroll are
 * ignored.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;

/**
 * ScrollbarOverScrollListener
 */
final class ScrollbarOverScrollListener implements HwOnOverScrollListener {
    final HwScrollbarView scrollbarView;

    ScrollbarOverScrollListener(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    @Override
    public void onOverScrollStart() {
        // do nothing
    }

    @Override
    public void onOverScrolled(float overScrollLength) {
        this.scrollbarView.onScrollChanged();
    }

    @Override
    public void onOverScrollEnd() {
        // do nothing
    }
}
