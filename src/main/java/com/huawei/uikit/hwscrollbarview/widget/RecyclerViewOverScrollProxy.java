/*
 * Reports over-scroll of a RecyclerView from its vertical translation rather than its scroll
 * position.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewOverScrollProxy
 */
final class RecyclerViewOverScrollProxy implements HwOverScrollProxy {
    final RecyclerView recyclerView;

    RecyclerViewOverScrollProxy(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    private int getTranslationOffset() {
        // The cast truncates toward zero, so a translation of 0.6 counts as no over-scroll.
        return (int) recyclerView.getTranslationY();
    }

    @Override
    public int getOverScrollOffset() {
        // Negated, so a translation of 40 px reports an offset of -40.
        return -getTranslationOffset();
    }

    @Override
    public boolean isOverScroll() {
        return getTranslationOffset() != 0;
    }
}
