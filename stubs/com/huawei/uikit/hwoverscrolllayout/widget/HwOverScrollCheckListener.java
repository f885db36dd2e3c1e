package com.huawei.uikit.hwoverscrolllayout.widget;

/**
 * Stand-in for the vendor UI kit's HwOverScrollCheckListener: asked by an over-scroll layout
 * whether its content has reached each edge, and which way the content itself scrolls.
 */
public interface HwOverScrollCheckListener {
    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();

    int setChildViewScrollDirection();
}
