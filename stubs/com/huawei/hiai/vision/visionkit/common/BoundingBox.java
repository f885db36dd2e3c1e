package com.huawei.hiai.vision.visionkit.common;

import java.util.Optional;

/**
 * Stand-in for the vision SDK's box: left, top, width and height of a found region, in pixels.
 */
public class BoundingBox implements Cloneable {
    private int left;

    private int top;

    private int width;

    private int height;

    public BoundingBox() {
    }

    public BoundingBox(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Multiplies every coordinate by the given factor.
     *
     * @param scale factor
     */
    public void doScale(float scale) {
        left = (int) (left * scale);
        top = (int) (top * scale);
        width = (int) (width * scale);
        height = (int) (height * scale);
    }

    @Override
    public Optional<BoundingBox> clone() {
        return Optional.of(new BoundingBox(left, top, width, height));
    }
}
