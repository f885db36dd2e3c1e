/*
 * Refreshes the scrollbar view on every scroll change of a view, whatever the new and old
 * positions are.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;

/**
 * scroll listener
 */
class ViewScrollChangeListener implements View.OnScrollChangeListener {
    /**
     * Stored from the creating binder but not read by this listener.
     */
    final HwScrollBindApi23Impl bindImpl;
    final HwScrollbarView scrollbarView;

    ViewScrollChangeListener(
        HwScrollBindApi23Impl bindImpl, HwScrollbarView scrollbarView) {
        this.bindImpl = bindImpl;
        this.scrollbarView = scrollbarView;
    }

    @Override
    public void onScrollChange(View view, int nowScrollX, int nowScrollY, int oldScrollX, int oldScrollY) {
        scrollbarView.onScrollChanged();
    }
}
