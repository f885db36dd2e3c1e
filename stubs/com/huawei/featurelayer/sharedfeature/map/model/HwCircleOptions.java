package com.huawei.featurelayer.sharedfeature.map.model;

/**
 * Stand-in for the map feature's HwCircleOptions: the settings of a circle to draw on the map,
 * held as given; each setter returns this options object.
 */
public class HwCircleOptions {
    private HwLatLng mCenter;

    private double mRadius;

    private int mStrokeColor;

    private int mFillColor;

    private float mStrokeWidth;

    public HwCircleOptions center(HwLatLng center) {
        mCenter = center;
        return this;
    }

    public HwLatLng getCenter() {
        return mCenter;
    }

    /**
     * Radius in meters.
     */
    public HwCircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public double getRadius() {
        return mRadius;
    }

    public HwCircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public HwCircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public HwCircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
