/*
 * Passes fast-scroll distances from the scrollbar to a ScrollView as a smooth scroll; the target
 * progress argument is not used.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.ScrollView;

/**
 * ScrollViewFastScrollListener
 */
final class ScrollViewFastScrollListener implements HwScrollbarView.OnFastScrollListener {
    final ScrollView scrollView;

    ScrollViewFastScrollListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onFastScrollChanged(int distanceX, int distanceY, float destProgress) {
        scrollView.smoothScrollBy(distanceX, distanceY);
    }
}
