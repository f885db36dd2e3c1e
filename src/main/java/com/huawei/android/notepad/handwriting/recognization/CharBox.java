/*
 * Represents one recognized character: its label and an axis-aligned box built from a JSON object.
 * The constructor reads the box origin and size from the nested "bounding_box" object, where each
 * value is stored as a string and converted to float. It stores the far corner as origin plus
 * size. All fields are final, so an instance is fixed once built and only read through its
 * getters.
 */
package com.huawei.android.notepad.handwriting.recognization;

import com.huawei.haf.common.utils.DeviceUtils;
import app.common.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CharBox {
    private final String label;
    private final float maxX;
    private final float maxY;
    private final float minX;
    private final float minY;

    /**
     * A missing "label", "bounding_box", or any of its x, y, width and height keys makes getString
     * or getJSONObject throw JSONException, so no partly filled box is created. Example: x "10", y
     * "20", width "5", height "8" give min (10, 20) and max (15, 28).
     */
    public CharBox(JSONObject word) throws JSONException {
        this.label = word.getString("label");
        JSONObject boundBox = word.getJSONObject("bounding_box");
        float multiX = DeviceUtils.toFloat(boundBox.getString("x"));
        float multiY = DeviceUtils.toFloat(boundBox.getString("y"));
        float boxWidth = DeviceUtils.toFloat(boundBox.getString("width"));
        float boxHeight = DeviceUtils.toFloat(boundBox.getString("height"));
        this.minX = multiX;
        this.minY = multiY;
        this.maxX = this.minX + boxWidth;
        this.maxY = this.minY + boxHeight;
    }

    public String getLabel() {
        return this.label;
    }

    public float getMaxX() {
        return this.maxX;
    }

    public float getMaxY() {
        return this.maxY;
    }

    public float getMinX() {
        return this.minX;
    }

    public float getMinY() {
        return this.minY;
    }

    @Override
    public String toString() {
        // Builds the quoted label part through the shared string helpers, then appends the four
        // bounds in min-then-max order.
        StringBuilder builder = CommonUtils.newBuilderFrom("CharBox{label='");
        CommonUtils.appendStringCharString(builder, this.label, '\'', ", minX=");
        return builder.append(this.minX).append(", minY=").append(this.minY).append(", maxX=").append(this.maxX).append(", maxY=").append(this.maxY).append('}').toString();
    }
}
