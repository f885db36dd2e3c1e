package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision SDK's image label result: a category with its probability, the found
 * objects' boxes and the label entries.
 */
public class Label {
    private int category;

    private float categoryProbability;

    private List<Rect> objectRects = new ArrayList<>(0);

    private List<Object> labelContent = new ArrayList<>(0);

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public float getCategoryProbability() {
        return categoryProbability;
    }

    public void setCategoryProbability(float categoryProbability) {
        this.categoryProbability = categoryProbability;
    }

    public List<Rect> getObjectRects() {
        return objectRects;
    }

    public void setObjectRects(List<Rect> objectRects) {
        this.objectRects = objectRects;
    }

    public List<Object> getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(List<Object> labelContent) {
        this.labelContent = labelContent;
    }
}
