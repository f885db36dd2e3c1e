package com.example.android.notepad.handwriting;

import com.example.android.notepad.handwriting.views.smoothing.TracePoint;

import java.util.List;

/**
 * Inking filter for stylus strokes: estimates where the pen left the page from the last points.
 */
public class Placeholder {
    private static final int FILTER_WINDOW = 3;

    /**
     * Weighted mean of the last points of the stroke (the newest counts most), with the weight of
     * the newest point; null when there are fewer than two points to filter.
     *
     * @param points points of the stroke so far, the lift point last
     * @return the filtered lift point, or null
     */
    public TracePoint filterPoints(List<TracePoint> points) {
        if (points == null || points.size() < 2) {
            return null;
        }
        int count = Math.min(FILTER_WINDOW, points.size());
        float sumX = 0.0f;
        float sumY = 0.0f;
        float sumFactor = 0.0f;
        for (int i = 0; i < count; i++) {
            TracePoint point = points.get(points.size() - count + i);
            if (point == null) {
                return null;
            }
            float factor = i + 1;
            sumX += point.posX * factor;
            sumY += point.posY * factor;
            sumFactor += factor;
        }
        TracePoint result = new TracePoint(sumX / sumFactor, sumY / sumFactor);
        result.weight = points.get(points.size() - 1).weight;
        return result;
    }
}
