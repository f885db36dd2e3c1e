/*
 * Gives the same corners as HorizontalEdgeBounds, on the top edge with y = 0. The minimum takes
 * the top zone's left and the maximum its right.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class HorizontalEdgeBoundsAlt extends AnchorPoints {
    final DeformationDragParams layout;

    HorizontalEdgeBoundsAlt(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        // The zone is read from the shared layout on each call rather than stored at construction.
        int right = this.layout.topZone.right;
        return new int[]{right, 0};
    }

    @Override
    public int[] getMinCorner() {
        int left = this.layout.topZone.left;
        return new int[]{left, 0};
    }
}
