package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * A drag handle of the deformation layout: its zone, rotation and bound, the offset it is drawn
 * at, and the corners (from the subclass) that limit the drag.
 */
public abstract class AnchorPoints {
    private final int originIn;

    private final float span;

    private final Rect outRawBound;

    private final boolean needWrap;

    private final boolean needAssemble;

    private int offsetX;

    private int offsetY;

    /**
     * @param originIn the edge code of the zone the handle belongs to
     * @param span rotation of the handle in degrees
     * @param outRawBound the box the handle is placed on
     * @param needWrap whether the bound is the rotated box
     * @param needAssemble whether the handle is an edge (true) or a corner (false)
     */
    AnchorPoints(int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        this.originIn = originIn;
        this.span = span;
        this.outRawBound = outRawBound;
        this.needWrap = needWrap;
        this.needAssemble = needAssemble;
    }

    /**
     * Set where the handle is drawn, relative to the container.
     *
     * @param x horizontal offset
     * @param y vertical offset
     */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOriginIn() {
        return originIn;
    }

    public float getSpan() {
        return span;
    }

    public Rect getOutRawBound() {
        return outRawBound;
    }

    public boolean isNeedWrap() {
        return needWrap;
    }

    public boolean isNeedAssemble() {
        return needAssemble;
    }

    /**
     * @return the largest {x, y} the handle may be dragged to
     */
    public abstract int[] getMaxCorner();

    /**
     * @return the smallest {x, y} the handle may be dragged to
     */
    public abstract int[] getMinCorner();
}
