/*
 * Turns fast-scroll changes from the scrollbar into scrolls of an AbsListView by passing both
 * distances and the target progress straight to HwScrollbarHelper.scrollBy.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

/**
 * AbsListFastScrollListener
 */
final class AbsListFastScrollListener implements HwScrollbarView.OnFastScrollListener {
    final AbsListView listView;

    AbsListFastScrollListener(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onFastScrollChanged(int distanceX, int distanceY, float destProgress) {
        HwScrollbarHelper.scrollBy(this.listView, distanceX, distanceY, destProgress);
    }
}
