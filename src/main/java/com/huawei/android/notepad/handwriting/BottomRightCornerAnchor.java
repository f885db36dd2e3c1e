/*
 * Gives drag bounds for the top-left corner zone. The minimum corner sits on the left edge (x = 0)
 * at the zone's bottom, and the maximum sits on the top edge (y = 0) at the zone's right.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class BottomRightCornerAnchor extends AnchorPoints {
    final DeformationDragParams layout;

    BottomRightCornerAnchor(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        int right = this.layout.topLeftCornerZone.right;
        return new int[]{right, 0};
    }

    @Override
    public int[] getMinCorner() {
        int bottom = this.layout.topLeftCornerZone.bottom;
        return new int[]{0, bottom};
    }
}
