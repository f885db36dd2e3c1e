package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Stand-in for the vision SDK's smallest OCR unit: one recognised character or word, its box and corner points.
 */
public class TextElement {
    private String value;

    private Rect rect = new Rect();

    private float probability;

    private Point[] cornerPoints = new Point[0];

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public float getProbability() {
        return probability;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public Point[] getCornerPoints() {
        return cornerPoints == null ? null : cornerPoints.clone();
    }

    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints == null ? null : cornerPoints.clone();
    }

    /**
     * Reads an element from a Bundle written by {@link #toBundle()}.
     *
     * @param bundle bundle, may be null
     * @return the element
     */
    public static TextElement fromBundle(Bundle bundle) {
        TextElement element = new TextElement();
        if (bundle == null) {
            return element;
        }
        element.setValue(bundle.getString("value"));
        element.setProbability(bundle.getFloat("probability"));
        Parcelable rect = bundle.getParcelable("rect");
        if (rect instanceof Rect) {
            element.setRect((Rect) rect);
        }
        Parcelable[] points = bundle.getParcelableArray("cornerPoints");
        if (points != null) {
            element.setCornerPoints(Arrays.copyOf(points, points.length, Point[].class));
        }
        return element;
    }

    /**
     * Writes the element into a Bundle.
     *
     * @return bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        bundle.putFloat("probability", probability);
        bundle.putParcelable("rect", rect);
        bundle.putParcelableArray("cornerPoints", cornerPoints);
        return bundle;
    }
}
