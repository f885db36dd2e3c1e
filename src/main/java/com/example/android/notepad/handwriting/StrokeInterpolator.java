/*
 * Fills gaps between successive touch points of a stroke with points one unit apart along the
 * longer axis, and hands each to the presenter's erasePoint with the page. onDown must come first:
 * until it sets the last point, onMove and onUp do nothing.
 */
package com.example.android.notepad.handwriting;

import com.example.android.notepad.handwriting.pointmap.GraffitiPresenter;
import com.example.android.notepad.handwriting.views.smoothing.TracePoint;

import java.util.LinkedList;
import java.util.List;

/**
 * utility to interpolate for sparse points
 */
public class StrokeInterpolator {
    private TracePoint lastPoint = null;
    private GraffitiPresenter listener = null;

    public StrokeInterpolator(GraffitiPresenter l) {
        listener = l;
    }

    /**
     * A null pt is ignored and leaves the previous last point in place.
     */
    private void interpolateTo(TracePoint pt, int page) {
        if (pt != null && lastPoint != null) {
            List<TracePoint> p = new LinkedList();
            // Near-vertical moves would divide by almost zero, and steep moves would leave gaps,
            // so they are stepped along y instead.
            if (Math.abs(lastPoint.posX - pt.posX) > 1.0E-7f
                    && Math.abs(lastPoint.posX - pt.posX) >= Math.abs(lastPoint.posY - pt.posY)) {
                // y = kx + b
                double k = (double) ((pt.posY - lastPoint.posY) / (pt.posX - lastPoint.posX));
                // Intercept from y = kx + b through lastPoint, rewritten as lastPoint.posY - k *
                // lastPoint.posX.
                double b = (double) (lastPoint.posY + ((lastPoint.posY - pt.posY) * lastPoint.posX) / (pt.posX - lastPoint.posX));
                // Steps over whole x values from the truncated lower end up to, but not including,
                // the truncated upper end. Example: from (2.5, 1) to (6.2, 3), k is about 0.54 and
                // b about -0.35, giving x 2, 3, 4, 5 with y about 0.73, 1.27, 1.81, 2.35.
                int start = (int) lastPoint.posX;
                int end = (int) pt.posX;
                if (start > end) {
                    int temp = start;
                    start = end;
                    end = temp;
                }
                int i = start;
                while (i < end) {
                    float x = (float) i;
                    p.add(new TracePoint(x, (float) (x * k + b)));
                    i++;
                }
            } else {
                int start = (int) lastPoint.posY;
                int end = (int) pt.posY;
                if (start > end) {
                    int temp = start;
                    start = end;
                    end = temp;
                }
                // The loop runs only when the truncated y ends differ, so the divisor pt.posY -
                // lastPoint.posY is never zero here; two equal points add nothing.
                for (int i = start; i < end; i++) {
                    float x = lastPoint.posX
                            + (pt.posX - lastPoint.posX) * (i - lastPoint.posY) / (pt.posY - lastPoint.posY);
                    p.add(new TracePoint(x, (float) i));
                }
            }
            if (listener != null) {
                for (int i = 0; i < p.size(); i++) {
                    listener.erasePoint(p.get(i), page);
                }
            }
            // The new point becomes the start of the next segment.
            lastPoint = pt;
        }
    }

    public void onMove(TracePoint pt, int page) {
        interpolateTo(pt, page);
    }

    public void onUp(TracePoint pt, int page) {
        interpolateTo(pt, page);
    }

    public void onDown(TracePoint pt) {
        lastPoint = pt;
    }
}
