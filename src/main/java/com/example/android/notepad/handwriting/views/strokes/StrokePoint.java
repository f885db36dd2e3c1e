package com.example.android.notepad.handwriting.views.strokes;

/**
 * StrokePoint
 *
 */
public class StrokePoint {
    /**
     * posX of Class.
     */
    public float posX;

    /**
     * posY of Class.
     */
    public float posY;

    /**
     * width of Class.
     */
    public float width;

    /**
     * color of Class.
     */
    public int color;

    /**
     * constructor
     *
     * @param posX x
     * @param posY y
     * @param width width
     * @param color color
     */
    public StrokePoint(float posX, float posY, float width, int color) {
        // Plain value holder; no range check is made on width or color.
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.color = color;
    }
}
