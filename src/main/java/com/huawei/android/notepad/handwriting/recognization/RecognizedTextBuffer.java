/*
 * Accumulates recognized text, the rectangles that belong to it and the lowest and highest index
 * passed to updateRange, until reset empties it.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

class RecognizedTextBuffer {
    private StringBuffer text;

    private List<RectF> rects;

    /**
     * Starts at Integer.MAX_VALUE while maxIndex starts at 0, so updateRange(5) and then
     * updateRange(2) leave the range 2 to 5.
     */
    private int minIndex;

    private int maxIndex;

    public RecognizedTextBuffer() {
        minIndex = Integer.MAX_VALUE;
        maxIndex = 0;
        rects = new ArrayList<RectF>(0);
        text = new StringBuffer(0);
    }

    /**
     * text gets a new StringBuffer while rects is cleared in place, so a list taken from getRects
     * empties but an earlier getText result keeps its content.
     */
    public void reset() {
        minIndex = Integer.MAX_VALUE;
        maxIndex = 0;
        rects.clear();
        text = new StringBuffer(0);
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public StringBuffer getText() {
        return text;
    }

    public List<RectF> getRects() {
        return rects;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public void updateRange(int index) {
        if (index < minIndex) {
            minIndex = index;
        }
        if (index > maxIndex) {
            maxIndex = index;
        }
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public void appendText(String text) {
        this.text.append(text);
    }

    public void addRect(RectF rect) {
        rects.add(rect);
    }

    public void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }
}
