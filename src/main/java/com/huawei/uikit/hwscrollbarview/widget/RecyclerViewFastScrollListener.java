/*
 * Applies fast-scroll distances from the scrollbar to a RecyclerView, choosing between a direct
 * scroll and the helper by the vertical distance alone.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewFastScrollListener
 */
final class RecyclerViewFastScrollListener implements HwScrollbarView.OnFastScrollListener {
    final RecyclerView recyclerView;

    RecyclerViewFastScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onFastScrollChanged(int distanceX, int distanceY, float destProgress) {
        // E.g. with a threshold of 2000, a 500 px vertical move scrolls directly, while 3000 px
        // goes to the helper along with the target progress; distanceX never affects the choice.
        int maxScrollDistance = HwScrollbarHelper.getScrollThreshold(this.recyclerView);

        // short distances scroll directly, longer ones go through the helper
        if (Math.abs(distanceY) < maxScrollDistance) {
            this.recyclerView.scrollBy(distanceX, distanceY);
        } else {
            HwScrollbarHelper.scrollBy(this.recyclerView, distanceX, distanceY, destProgress);
        }
    }
}
