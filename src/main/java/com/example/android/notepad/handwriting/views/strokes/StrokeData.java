package com.example.android.notepad.handwriting.views.strokes;

import android.graphics.Paint;

import com.example.android.notepad.handwriting.views.smoothing.TracePoint;

import java.util.ArrayList;

/**
 * Points and paint settings of a stroke.
 *
 */
public class StrokeData {
    /**
     * points
     */
    public ArrayList<TracePoint> points;

    /**
     * paint
     */
    public Paint paint;

    /**
     * colorValue
     */
    public int colorValue;

    /**
     * alpha
     */
    public int alpha;

    /**
     * lineWidth
     */
    public float lineWidth;

    /**
     * constructor
     *
     * @param inputPoints TracePoints
     * @param inputPaint Paint
     * @param inputColor colorValue
     * @param inputAlpha alphaValue
     * @param inputWidth inputWidth
     */
    public StrokeData(ArrayList<TracePoint> inputPoints, Paint inputPaint,
        int inputColor, int inputAlpha, float inputWidth) {
        // Copies into a new list so later changes to the caller's list do not alter the stroke;
        // the TracePoint objects themselves are shared, not copied.
        this.points = new ArrayList<>();
        this.points.addAll(inputPoints);
        // The Paint is kept by reference, so changes made to it elsewhere show here too.
        this.paint = inputPaint;
        this.colorValue = inputColor;
        this.alpha = inputAlpha;
        this.lineWidth = inputWidth;
    }
}
