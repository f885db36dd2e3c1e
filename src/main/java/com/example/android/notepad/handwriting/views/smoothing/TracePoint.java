package com.example.android.notepad.handwriting.views.smoothing;

import com.example.android.notepad.handwriting.scale.ScaleConverter;

/**
 * A point of a handwriting stroke with its weight.
 *
 */
public class TracePoint {
    /**
     * Selection flag of the point.
     */
    public boolean selected;

    /**
     * X coordinate.
     */
    public float posX;

    /**
     * Y coordinate.
     */
    public float posY;

    /**
     * Weight of the stroke at this point.
     */
    public float weight;

    /**
     * Grid spacing used by gridKey; cast to int there, so only whole values act as the spacing.
     */
    private static final float SPACING_FACTOR = 8.0f;

    /**
     * TracePoint constructor
     */
    public TracePoint() {
        selected = false;
    }

    /**
     * TracePoint constructor
     *
     * @param num Input X
     * @param num2 Input Y
     */
    public TracePoint(float num, float num2) {
        selected = false;
        posX = num;
        posY = num2;
    }

    /**
     * Packs the point, snapped to a grid of 8 units, into a single key.
     *
     * @return result
     */
    public int gridKey() {
        // Each coordinate is rounded to the nearest multiple of 8, then x is scaled by 100000 and
        // y added. E.g. (13,30) gives 16*100000+32 = 1600032. Keys of different points coincide
        // once the snapped y reaches 100000 or goes negative, and large x overflows int.
        return ((((int) ((posX / SPACING_FACTOR) + 0.5d)) * ((int) SPACING_FACTOR)) * 100000)
            + (((int) ((posY / SPACING_FACTOR) + 0.5d)) * ((int) SPACING_FACTOR));
    }

    /**
     * Distance to another point, or 0 when it is null.
     *
     * @param tracePoint TracePoint
     * @return result
     */
    public double distanceTo(TracePoint tracePoint) {
        if (tracePoint != null) {
            // Math.hypot avoids overflow and underflow in the intermediate squares.
            return Math.hypot(posX - tracePoint.posX, posY - tracePoint.posY);
        }
        return 0.0d;
    }

    /**
     * Squared distance to another point, or 0 when it is null.
     *
     * @param tracePoint TracePoint
     * @return result
     */
    public double distanceSquared(TracePoint tracePoint) {
        if (tracePoint != null) {
            // Squares are summed in float, so the result carries float precision even though it is
            // returned as double.
            float f = ((posX - tracePoint.posX) * (posX - tracePoint.posX)) + 0.0f;
            return f + ((posY - tracePoint.posY) * (posY - tracePoint.posY));
        }
        return 0.0d;
    }

    /**
     * Weight converted by the given converter, or the raw weight when it is null.
     *
     * @param scaleConverter Input ScaleConverter
     * @return result
     */
    public float scaledWeight(ScaleConverter scaleConverter) {
        return scaleConverter != null ? scaleConverter.applyScale(weight) : weight;
    }

    /**
     * X converted by the given converter, or the raw x when it is null.
     *
     * @param scaleConverter Input ScaleConverter
     * @return result
     */
    public float scaledX(ScaleConverter scaleConverter) {
        return scaleConverter != null ? scaleConverter.applyScale(posX) : posX;
    }

    /**
     * Y converted by the given converter, or the raw y when it is null.
     *
     * @param scaleConverter Input ScaleConverter
     * @return result
     */
    public float scaledY(ScaleConverter scaleConverter) {
        return scaleConverter != null ? scaleConverter.applyScale(posY) : posY;
    }

    /**
     * setCoords
     *
     * @param px Input px
     * @param py Input py
     * @param weight Input weight
     */
    public void setCoords(float px, float py, float weight) {
        posX = px;
        posY = py;
        this.weight = weight;
    }

    /**
     * Copies coordinates and weight of another point.
     *
     * @param tracePoint TracePoint
     */
    public void set(TracePoint tracePoint) {
        posX = tracePoint.posX;
        posY = tracePoint.posY;
        weight = tracePoint.weight;
    }
}
