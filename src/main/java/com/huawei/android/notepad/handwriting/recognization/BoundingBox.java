package com.huawei.android.notepad.handwriting.recognization;

import com.google.gson.annotations.SerializedName;

/**
 * The box of one recognized word in a handwriting recognition result, as read from its JSON:
 * the top-left corner and the size.
 */
public class BoundingBox {
    /**
     * Gson fills these fields from the JSON. A key missing from the JSON leaves its field at 0, so
     * an absent box reads as an empty box at the origin.
     */
    @SerializedName("x")
    private float x;

    @SerializedName("y")
    private float y;

    @SerializedName("width")
    private float width;

    @SerializedName("height")
    private float height;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
