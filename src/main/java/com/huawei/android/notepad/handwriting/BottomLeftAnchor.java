/*
 * Gives drag bounds around the top-right corner zone. The minimum corner lies on the top edge (y =
 * 0) at the zone's left, and the maximum lies on the right edge (x = viewWidth) at the zone's
 * bottom.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class BottomLeftAnchor extends AnchorPoints {
    final DeformationDragParams layout;

    BottomLeftAnchor(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        int i = this.layout.viewWidth;
        int bottom = this.layout.topRightCornerZone.bottom;
        return new int[]{i, bottom};
    }

    @Override
    public int[] getMinCorner() {
        int left = this.layout.topRightCornerZone.left;
        return new int[]{left, 0};
    }
}
