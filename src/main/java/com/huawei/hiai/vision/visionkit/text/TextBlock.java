package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Result for one text block, filled by Gson through the serialized names below or from a Bundle
 * through fromBundle. Lines, corner points and box round-trip through toBundle and fromBundle
 * under the keys "lines", "cornerPoints" and "rect".
 */
public class TextBlock {
    /**
     * bounding rectangle of text block.
     * Use TextBlock.getCornerPoints to get corner of text block.
     */
    @SerializedName("boundingBox")
    @Deprecated
    private BoundingBox boundingBox = new BoundingBox();
    /**
     * text line information in text block.
     */
    @SerializedName("textLines")
    private List<TextLine> textLines = new ArrayList<>(0);
    /**
     * result of text block.
     */
    @SerializedName("value")
    private String value = "";
    /**
     * the corner points of text block.
     */
    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];
    /**
     * probability of text block.
     */
    @SerializedName("probability")
    private float probability = 0.f;

    /**
     * com.huawei.hiai.vision.visionkit.common.BoundingBox to Rect
     *
     * @param boundingBox is com.huawei.hiai.vision.visionkit.common.BoundingBox
     * @return boundingBox to Rect
     */
    public static Rect BoundingBoxToRect(BoundingBox boundingBox) {
        // A null box yields an empty Rect at (0, 0, 0, 0). Example: left 10, top 20, width 30,
        // height 40 gives Rect(10, 20, 40, 60).
        Rect rect = new Rect();
        if (boundingBox != null) {
            int left = boundingBox.getLeft();
            int top = boundingBox.getTop();
            int right = left + boundingBox.getWidth();
            int bottom = top + boundingBox.getHeight();
            rect.set(left, top, right, bottom);
        }
        return rect;
    }

    /**
     * Rect to com.huawei.hiai.vision.visionkit.common.BoundingBox
     *
     * @param rect is android.graphics.Rect
     * @return rect to boundingBox
     */
    public static BoundingBox RectToBoundingBox(Rect rect) {
        BoundingBox boundingBox = new BoundingBox();
        if (rect != null) {
            boundingBox.setLeft(rect.left);
            boundingBox.setTop(rect.top);
            // Sizes are made absolute but left and top are kept as given. So an inverted Rect(50,
            // 0, 10, 20) becomes left 50, width 40, and converting back gives Rect(50, 0, 90, 20),
            // not the input.
            boundingBox.setHeight(Math.abs(rect.bottom - rect.top));
            boundingBox.setWidth(Math.abs(rect.right - rect.left));
        }
        return boundingBox;
    }

    /**
     * Extract TextBlock from data package(Bundle).
     *
     * @param bundle the data package of TextBlock.
     * @return Textblock of bundle.
     */
    public static TextBlock fromBundle(Bundle bundle) {
        TextBlock textBlock = new TextBlock();
        if (bundle != null) {
            boolean needConvert;
            // Anything under "rect" that is not a Rect, or no entry at all, leaves an empty
            // BoundingBox.
            Parcelable parcelable = bundle.getParcelable("rect");
            Rect rect = null;
            if (parcelable instanceof Rect) {
                rect = (Rect) parcelable;
                needConvert = true;
            } else {
                needConvert = false;
            }
            if (needConvert && rect != null) {
                textBlock.setBoundingBox(RectToBoundingBox(rect));
            } else {
                textBlock.setBoundingBox(new BoundingBox());
            }
            // Missing keys give a null value and a probability of 0.
            textBlock.setValue(bundle.getString("value"));
            textBlock.setProbability(bundle.getFloat("probability"));

            Parcelable[] pointsParcelable = bundle.getParcelableArray("cornerPoints");
            if (pointsParcelable != null) {
                // Every element must be a Point, otherwise Arrays.copyOf throws
                // ArrayStoreException. Without the key the empty default array stays.
                Point[] point =
                        Arrays.copyOf(pointsParcelable, pointsParcelable.length, Point[].class);
                textBlock.setCornerPoints(point);
            }

            ArrayList<Parcelable> lineBundles = bundle.getParcelableArrayList("lines");
            if (lineBundles != null) {
                ArrayList<TextLine> lines = new ArrayList<TextLine>(lineBundles.size());
                for (Parcelable lineBundle : lineBundles) {
                    // Each entry must be a Bundle; anything else throws ClassCastException.
                    TextLine line = TextLine.fromBundle((Bundle) lineBundle);
                    lines.add(line);
                }
                textBlock.setTextLines(lines);
            }
        }
        return textBlock;
    }

    /**
     * Get bounding rectangle of text block.
     * Use TextBlock.getCornerPoints to get corner of text block.
     *
     * @return bounding rectangle of text block.
     */
    @Deprecated
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /**
     * Get a copy of the corner points of the text block.
     *
     * @return corner points, or null if none are set.
     */
    public Point[] getCornerPoints() {
        // The copy is shallow, so the Point objects are shared with this block.
        return cornerPoints == null ? null : cornerPoints.clone();
    }

    /**
     * Get probability of text block.
     *
     * @return TextBlock probability
     */
    public float getProbability() {
        return probability;
    }

    /**
     * Get the text line information inside text block.
     *
     * @return list of text line.
     */
    public List<TextLine> getTextLines() {
        // Returns the stored list itself, so changes made by the caller show up in this block and
        // in later toBundle calls.
        return textLines;
    }

    /**
     * Get result of text block.
     *
     * @return Text block result string.
     */
    public String getValue() {
        return value;
    }

    /**
     * Set bounding rectangle of text block.
     *
     * @param boundingBox text bounding rectangle
     */
    @Deprecated
    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * Set the corner points of the text block; a copy of the array is stored.
     *
     * @param cornerPoints the corner points of text block.
     */
    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints == null ? null : cornerPoints.clone();
    }

    /**
     * Set probability of text block.
     *
     * @param probability text block probability
     */
    public void setProbability(float probability) {
        this.probability = probability;
    }

    /**
     * Set the text line information inside text block.
     *
     * @param textLines text line information list
     */
    public void setTextLines(List<TextLine> textLines) {
        this.textLines = textLines;
    }

    /**
     * Set the result information of OCR.
     *
     * @param value OCR result information
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Convert TextBlock to data package(Bundle).
     *
     * @return data package.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        Rect rect = BoundingBoxToRect(boundingBox);
        bundle.putParcelable("rect", rect);
        bundle.putString("value", value);
        // With null lines the "lines" key is left out, and fromBundle then keeps its empty default
        // list.
        if (textLines != null) {
            ArrayList<Parcelable> lineBundles = new ArrayList<Parcelable>(textLines.size());
            for (TextLine line : textLines) {
                lineBundles.add(line.toBundle());
            }
            bundle.putParcelableArrayList("lines", lineBundles);
        }
        bundle.putFloat("probability", probability);
        Point[] points = cornerPoints;
        // A null array is written as null; fromBundle then keeps the empty default, so null comes
        // back as an empty array.
        bundle.putParcelableArray("cornerPoints", points);
        return bundle;
    }
}
