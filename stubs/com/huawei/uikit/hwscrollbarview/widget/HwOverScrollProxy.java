package com.huawei.uikit.hwscrollbarview.widget;

/**
 * Stand-in for the vendor UI kit's HwOverScrollProxy: tells a scrollbar whether, and how far, its
 * view is pulled past an end.
 */
public interface HwOverScrollProxy {
    int getOverScrollOffset();

    boolean isOverScroll();
}
