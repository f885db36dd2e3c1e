package com.huawei.android.notepad.handwriting;

import android.graphics.Rect;

/**
 * An area the tool box can dock in: the child shown there (front index), its rotation, its clip
 * bounds, its position (left, top), whether the tools are open there, and the corners (from the
 * subclass) that a fling towards it must point between.
 */
public abstract class AnchorPoints {
    private final int originIn;

    /**
     * Rotation in degrees; getRadius() returns this value.
     */
    private final float span;

    /**
     * Held by reference, not copied: a later change to the caller's Rect shows through
     * getClipBounds(), and a change made through getClipBounds() changes this area.
     */
    private final Rect outRawBound;

    private final boolean needWrap;

    private final boolean needAssemble;

    /**
     * Left and top are 0 until setOffset is called; these are the only fields that change after
     * construction.
     */
    private int offsetX;

    private int offsetY;

    /**
     * @param originIn index of the child shown in this area (0 left, 1 right, 2 bottom)
     * @param span rotation of the tool box in degrees
     * @param outRawBound the clip bounds of the tool box in this area
     * @param needWrap whether the bound is the rotated box
     * @param needAssemble whether the area is an edge where the tools are open (true) or a corner
     *     where they are folded (false)
     */
    AnchorPoints(int originIn, float span, Rect outRawBound, boolean needWrap, boolean needAssemble) {
        this.originIn = originIn;
        this.span = span;
        this.outRawBound = outRawBound;
        this.needWrap = needWrap;
        this.needAssemble = needAssemble;
    }

    /**
     * Set where the tool box stands in this area, relative to its parent.
     *
     * @param x horizontal offset
     * @param y vertical offset
     */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public int getLeft() {
        return offsetX;
    }

    public int getTop() {
        return offsetY;
    }

    public int getFrontIndex() {
        return originIn;
    }

    public float getRadius() {
        return span;
    }

    public Rect getClipBounds() {
        return outRawBound;
    }

    public boolean isNeedWrap() {
        return needWrap;
    }

    public boolean isOpenArea() {
        return needAssemble;
    }

    /**
     * @return one end {x, y} of the span a fling towards this area must point into
     */
    public abstract int[] getMaxCorner();

    /**
     * @return the other end {x, y} of that span
     */
    public abstract int[] getMinCorner();
}
