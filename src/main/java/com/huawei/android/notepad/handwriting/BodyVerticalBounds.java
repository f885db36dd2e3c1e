/*
 * Gives drag bounds that run down the left edge. Both corners have x = 0: the minimum takes the
 * left zone's top and the maximum its bottom, read from the shared DeformationDragParams.
 */
package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * 根据布局区域计算拖拽边界的最大、最小角点
 */
class BodyVerticalBounds extends AnchorPoints {
    final DeformationDragParams layout;

    /**
     * The zones are read from layout on each corner call, not copied here, so the corners always
     * reflect the current zone.
     */
    BodyVerticalBounds(DeformationDragParams layout, int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        super(originIn, span, outRawBound, needWrap, needAssemble);
        this.layout = layout;
    }

    @Override
    public int[] getMaxCorner() {
        int bottom = this.layout.leftZone.bottom;
        return new int[]{0, bottom};
    }

    @Override
    public int[] getMinCorner() {
        int top = this.layout.leftZone.top;
        return new int[]{0, top};
    }
}
