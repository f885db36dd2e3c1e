/*
 * Reports over-scroll for an AbsListView from the view's own scroll offset: the offset is
 * getScrollY as it stands, and any nonzero value counts as over-scroll.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

/**
 * AbsListOverScrollProxy
 */
final class AbsListOverScrollProxy implements HwOverScrollProxy {
    final AbsListView listView;

    AbsListOverScrollProxy(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public int getOverScrollOffset() {
        return listView.getScrollY();
    }

    @Override
    public boolean isOverScroll() {
        return listView.getScrollY() != 0;
    }
}
