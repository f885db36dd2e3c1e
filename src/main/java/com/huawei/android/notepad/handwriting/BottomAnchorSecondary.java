/*
 * Gives the same corners as BottomAnchor, on the right edge at x = viewWidth. The minimum takes
 * the right zone's top and the maximum its bottom.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class BottomAnchorSecondary extends AnchorPoints {
    final DeformationDragParams layout;

    BottomAnchorSecondary(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        // Both corners read the shared layout on each call, so a later resize or zone change shows
        // up in the next bound.
        int i = this.layout.viewWidth;
        int bottom = this.layout.rightZone.bottom;
        return new int[]{i, bottom};
    }

    @Override
    public int[] getMinCorner() {
        int i = this.layout.viewWidth;
        int top = this.layout.rightZone.top;
        return new int[]{i, top};
    }
}
