/*
 * Gives drag bounds from the bottom-left corner zone. The maximum corner takes the zone's right
 * with y = 0, and the minimum takes x = 0 with the zone's top.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class TopRightAnchor extends AnchorPoints {
    final DeformationDragParams layout;

    TopRightAnchor(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        // Only one coordinate of each corner comes from the zone; the other is fixed at 0.
        int right = this.layout.bottomLeftCornerZone.right;
        return new int[]{right, 0};
    }

    @Override
    public int[] getMinCorner() {
        int top = this.layout.bottomLeftCornerZone.top;
        return new int[]{0, top};
    }
}
