package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One line of recognized text and its elements. Its Bundle keys mirror TextBlock's, plus
 * "languageType" and "elements".
 */
public class TextLine {
    private static String TAG = "TextLine";
    /**
     * text line information list of elements
     */
    @SerializedName("elements")
    private List<TextElement> elements = new ArrayList<>(0);
    /**
     * the language of text line.
     */
    @SerializedName("languageType")
    private int languageType = 0;
    /**
     * line information result.
     */
    @SerializedName("value")
    private String value = "";
    /**
     * the corner points of text line.
     */
    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];
    /**
     * the probability of text line.
     */
    @SerializedName("probability")
    private float probability = 0.f;
    /**
     * line information android.graphics.Rect.
     */
    @SerializedName("lineRect")
    private Rect lineRect = new Rect();

    /**
     * Extract TextLine from data package(Bundle).
     *
     * @param bundle the data package of TextLine.
     * @return TextLine of bundle.
     */
    public static TextLine fromBundle(Bundle bundle) {
        TextLine line = new TextLine();
        if (bundle != null) {
            // The value under "rect" is cast directly. A non-Rect throws ClassCastException, and a
            // missing key sets lineRect to null instead of the empty default Rect.
            line.setLineRect((Rect) bundle.getParcelable("rect"));
            line.setValue(bundle.getString("value"));
            line.setProbability(bundle.getFloat("probability"));
            // Missing keys give a null value, probability 0 and languageType 0.
            line.setLanguageType(bundle.getInt("languageType"));
            Parcelable[] pointsParcelable = bundle.getParcelableArray("cornerPoints");
            if (pointsParcelable != null) {
                // Every element must be a Point or Arrays.copyOf throws ArrayStoreException.
                // Without the key the empty default array is kept.
                Point[] point =
                        Arrays.copyOf(pointsParcelable, pointsParcelable.length, Point[].class);
                line.setCornerPoints(point);
            }
            ArrayList<Parcelable> elementBundles = bundle.getParcelableArrayList("elements");
            if (elementBundles != null) {
                ArrayList<TextElement> elements = new ArrayList<TextElement>(elementBundles.size());
                for (Parcelable parcelable : elementBundles) {
                    // Each entry must be a Bundle, or the cast throws ClassCastException.
                    TextElement element = TextElement.fromBundle((Bundle) parcelable);
                    elements.add(element);
                }
                line.setElements(elements);
            }
        }
        return line;
    }

    /**
     * Get a copy of the corner points of the text line.
     *
     * @return corner points, or null if none are set.
     */
    public Point[] getCornerPoints() {
        return cornerPoints == null ? null : cornerPoints.clone();
    }

    /**
     * Get the element information inside text line.
     *
     * @return list of text element.
     */
    public List<TextElement> getElements() {
        // Returns the stored list, not a copy, so caller changes affect this line.
        return elements;
    }

    /**
     * language types supported by text recognition.
     *
     * @return language Type of text line.
     */
    public int getLanguageType() {
        return languageType;
    }

    /**
     * Get Rect of TextLine.
     *
     * @return the Rect of current TextLine.
     */
    public Rect getLineRect() {
        // Returns the stored Rect, not a copy, so mutating it changes this line.
        return lineRect;
    }

    /**
     * Get the text line probability of TextLine.
     *
     * @return Text lines average probability
     */
    public float getProbability() {
        return probability;
    }

    /**
     * Get the text information of line.
     *
     * @return Text line result string.
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the corner points of the text line; a copy of the array is stored.
     *
     * @param cornerPoints the corner point of text line.
     */
    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints == null ? null : cornerPoints.clone();
    }

    /**
     * Set the element information inside text line.
     *
     * @param elements the element information inside text line.
     */
    public void setElements(List<TextElement> elements) {
        this.elements = elements;
    }

    /**
     * Modify language types supported by text recognition.
     *
     * @param languageType the language Type of text line.
     */
    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    /**
     * Set Rect of TextLine.
     *
     * @param rect Rect of TextLine.
     */
    public void setLineRect(Rect rect) {
        this.lineRect = rect;
    }

    /**
     * Set the text line probability of TextLine.
     *
     * @param probability Text lines average probability.
     */
    public void setProbability(float probability) {
        this.probability = probability;
    }

    /**
     * Set the text information of line.
     *
     * @param value text line information.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Convert TextLine to data package(Bundle).
     *
     * @return data package.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // A null lineRect is written as null under "rect".
        bundle.putParcelable("rect", lineRect);
        bundle.putString("value", value);
        // Null elements leave out the "elements" key, and fromBundle then keeps its empty default
        // list.
        if (elements != null) {
            ArrayList<Parcelable> elementBundles = new ArrayList<Parcelable>(elements.size());
            for (TextElement element : elements) {
                elementBundles.add(element.toBundle());
            }
            bundle.putParcelableArrayList("elements", elementBundles);
        }
        bundle.putFloat("probability", probability);
        bundle.putInt("languageType", languageType);
        Point[] points = cornerPoints;
        bundle.putParcelableArray("cornerPoints", points);
        return bundle;
    }
}
