/*
 * Wraps a scrollbar view's updateScrollbar call as a Runnable so it can be posted or scheduled to
 * run later.
 */
package com.huawei.uikit.hwscrollbarview.widget;

/**
 * ScrollbarUpdateRunnable
 */
class ScrollbarUpdateRunnable implements Runnable {
    final HwScrollbarView scrollbarView;

    ScrollbarUpdateRunnable(HwScrollbarView scrollbar) {
        this.scrollbarView = scrollbar;
    }

    @Override
    public void run() {
        scrollbarView.updateScrollbar();
    }
}
