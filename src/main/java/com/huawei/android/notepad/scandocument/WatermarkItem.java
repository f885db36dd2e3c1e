/*
 * Mutable description of one watermark placement: a text layout plus position, rotation, scale,
 * width, height, inner bounds and a visibility flag. The item drawers read these fields. Position
 * and bounds are copied on the way in and on the way out, so a caller's PointF or RectF never
 * aliases the stored value.
 */
package com.huawei.android.notepad.scandocument;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.StaticLayout;

public class WatermarkItem {

    /**
     * Fractions of the canvas width and height, because the drawers multiply them by the canvas
     * size.
     */
    private PointF position;

    private float rotation;

    private boolean visible;

    private float scale;

    private StaticLayout layout;

    /**
     * Expressed in the item's local frame after the half-size shift, and the text is centred
     * inside it.
     */
    private RectF bounds;

    /**
     * Unscaled size, and the drawers shift back by half of each to reach the top-left corner.
     */
    private int height;

    private int width;

    public PointF getPosition() {
        // Throws NullPointerException until setPosition has received a non-null value.
        PointF p = new PointF();
        p.x = position.x;
        p.y = position.y;
        return p;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public RectF getBounds() {
        // Throws NullPointerException until setBounds has received a non-null value.
        RectF r = new RectF();
        r.top = bounds.top;
        r.bottom = bounds.bottom;
        r.left = bounds.left;
        r.right = bounds.right;
        return r;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(PointF value) {
        // A null argument is ignored, so the previous position is kept.
        if (value == null) {
            return;
        }
        position = new PointF();
        position.x = value.x;
        position.y = value.y;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLayout(StaticLayout layout) {
        this.layout = layout;
    }

    public void setBounds(RectF value) {
        // A null argument is ignored, so the previous bounds are kept.
        if (value == null) {
            return;
        }
        bounds = new RectF();
        bounds.top = value.top;
        bounds.bottom = value.bottom;
        bounds.left = value.left;
        bounds.right = value.right;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
