package com.huawei.featurelayer.sharedfeature.map.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map feature's HwPolylineOptions: the points, colors and width of a line to
 * draw on the map, held as given; each setter returns this options object.
 */
public class HwPolylineOptions {
    private final List<HwLatLng> mPoints = new ArrayList<>();

    private final List<Integer> mColorValues = new ArrayList<>();

    private int mColor;

    private float mWidth;

    public HwPolylineOptions add(HwLatLng point) {
        mPoints.add(point);
        return this;
    }

    public List<HwLatLng> getPoints() {
        return mPoints;
    }

    public HwPolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * One color per segment, in point order.
     */
    public HwPolylineOptions colorValues(List<Integer> colors) {
        mColorValues.clear();
        if (colors != null) {
            mColorValues.addAll(colors);
        }
        return this;
    }

    public List<Integer> getColorValues() {
        return mColorValues;
    }

    public HwPolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public float getWidth() {
        return mWidth;
    }
}
