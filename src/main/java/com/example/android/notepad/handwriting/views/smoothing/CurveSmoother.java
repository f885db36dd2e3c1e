package com.example.android.notepad.handwriting.views.smoothing;

/**
 * Smooths a stroke with quadratic curves that run between the midpoints of its input points.
 *
 */
public class CurveSmoother {
    /**
     * Control point of the current segment: the latest input point, or in the first segment the
     * midpoint between the first point and the first midpoint.
     */
    private TracePoint smoothed = new TracePoint();

    /**
     * End of the current segment, the midpoint between the last two input points.
     */
    private TracePoint previous = new TracePoint();

    /**
     * Newest raw input point; never a point on the curve itself.
     */
    private TracePoint latest = new TracePoint();

    /**
     * Start of the current segment, the end of the segment before it.
     */
    private TracePoint anchor = new TracePoint();

    /**
     * Moves the curve on by one segment without a new input point.
     */
    public void advance() {
        // Steps on with no new input: the old end becomes the start and the new end is the raw
        // latest point, so a final call closes the stroke at its last input point.
        anchor.set(previous);
        smoothed.setCoords(midpoint(latest.posX, anchor.posX), midpoint(latest.posY, anchor.posY),
            midpoint(latest.weight, anchor.weight));
        previous.set(latest);
    }

    /**
     * Adds the next input point of the stroke.
     *
     * @param tracePoint Input TracePoint
     */
    public void addNode(TracePoint tracePoint) {
        float posX = tracePoint.posX;
        float posY = tracePoint.posY;
        float weight = tracePoint.weight;
        // Order matters: the old end must become the new start before previous is overwritten, and
        // smoothed must take latest before latest changes.
        anchor.set(previous);
        smoothed.set(latest);
        // New end is the midpoint of the old and new input points, e.g. latest (0,0) and input
        // (10,4) give (5,2).
        previous.setCoords(midpoint(latest.posX, posX), midpoint(latest.posY, posY),
            midpoint(latest.weight, weight));
        latest.posX = posX;
        latest.posY = posY;
        latest.weight = weight;
    }

    /**
     * Returns the point of the current curve segment at the given position.
     *
     * @param value position on the segment, from 0 to 1
     * @return TracePoint
     */
    public TracePoint interpolate(double value) {
        float x = (float) quadratic(anchor.posX, smoothed.posX, previous.posX, value);
        float y = (float) quadratic(anchor.posY, smoothed.posY, previous.posY, value);
        // Weight is blended linearly from start to end; only x and y follow the curve.
        float weight = (float) (anchor.weight + (previous.weight - (double) anchor.weight) * value);
        // A new point each call, so callers may keep the result while the smoother moves on.
        TracePoint tracePoint = new TracePoint();
        tracePoint.setCoords(x, y, weight);
        return tracePoint;
    }

    /**
     * Starts the curve with its first two points.
     *
     * @param tracePoint First TracePoint
     * @param tracePoint2 Second TracePoint
     */
    public void setSegment(TracePoint tracePoint, TracePoint tracePoint2) {
        float posX = tracePoint.posX;
        float posY = tracePoint.posY;
        float weight = tracePoint.weight;
        float posX2 = tracePoint2.posX;
        float posY2 = tracePoint2.posY;
        float weight2 = tracePoint2.weight;
        anchor.posX = posX;
        anchor.posY = posY;
        anchor.weight = weight;
        float midX = midpoint(posX, posX2);
        float midY = midpoint(posY, posY2);
        float midWeight = midpoint(weight, weight2);
        previous.setCoords(midX, midY, midWeight);
        // With points (0,0) and (8,0): anchor (0,0), end (4,0), control (2,0), so the first
        // segment is a straight line.
        smoothed.setCoords(midpoint(posX, midX), midpoint(posY, midY), midpoint(weight, midWeight));
        latest.posX = posX2;
        latest.posY = posY2;
        latest.weight = weight2;
    }

    private float midpoint(float num, float num2) {
        return (num + num2) / 2.0f;
    }

    // Quadratic Bezier curve from num to num3 with control point num2, evaluated at num4.
    private double quadratic(double num, double num2, double num3, double num4) {
        // Expanded form of (1-t)^2*a + 2t(1-t)*b + t^2*c; gives num at 0 and num3 at 1.
        return (2.0d * (num2 - num) * num4) + ((num3 - (2.0d * num2) + num) * num4 * num4) + num;
    }
}
