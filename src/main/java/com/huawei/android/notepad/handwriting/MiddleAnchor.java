/*
 * Gives drag bounds around the bottom-right corner zone. The minimum corner lies on the bottom
 * edge (y = viewHeight) at the zone's left, and the maximum lies on the right edge (x = viewWidth)
 * at the zone's top.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class MiddleAnchor extends AnchorPoints {
    final DeformationDragParams layout;

    MiddleAnchor(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        // View size and zone are read on each call, so the bounds follow the current layout.
        int i = this.layout.viewWidth;
        int top = this.layout.bottomRightCornerZone.top;
        return new int[]{i, top};
    }

    @Override
    public int[] getMinCorner() {
        int left = this.layout.bottomRightCornerZone.left;
        int i = this.layout.viewHeight;
        return new int[]{left, i};
    }
}
