/*
 * Gives drag bounds along the bottom edge. Both corners have y = viewHeight: the minimum takes the
 * bottom zone's left and the maximum its right.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class RightBottomAnchor extends AnchorPoints {
    final DeformationDragParams layout;

    RightBottomAnchor(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        // The zone and viewHeight are read from the shared layout on each call, not cached.
        int right = this.layout.bottomZone.right;
        int i = this.layout.viewHeight;
        return new int[]{right, i};
    }

    @Override
    public int[] getMinCorner() {
        int left = this.layout.bottomZone.left;
        int i = this.layout.viewHeight;
        return new int[]{left, i};
    }
}
