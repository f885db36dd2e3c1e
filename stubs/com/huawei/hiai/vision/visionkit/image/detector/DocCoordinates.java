package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Point;

import java.util.List;

/**
 * Stand-in for the vision SDK's document corners: the four corner points of a found page
 * (top-left, top-right, bottom-right, bottom-left), all at (0, 0) when no border was found.
 */
public class DocCoordinates {
    private static final int POINT_COUNT = 4;

    private Point topLeftCoordinate = new Point();

    private Point topRightCoordinate = new Point();

    private Point bottomRightCoordinate = new Point();

    private Point bottomLeftCoordinate = new Point();

    public DocCoordinates() {
    }

    public DocCoordinates(DocCoordinates other) {
        setDocCoordinates(other);
    }

    public DocCoordinates(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        topLeftCoordinate = new Point(topLeft);
        topRightCoordinate = new Point(topRight);
        bottomRightCoordinate = new Point(bottomRight);
        bottomLeftCoordinate = new Point(bottomLeft);
    }

    public Point getTopLeftCoordinate() {
        return topLeftCoordinate;
    }

    public Point getTopRightCoordinate() {
        return topRightCoordinate;
    }

    public Point getBottomRightCoordinate() {
        return bottomRightCoordinate;
    }

    public Point getBottomLeftCoordinate() {
        return bottomLeftCoordinate;
    }

    /**
     * Copies the corners of another result; null leaves these unchanged.
     *
     * @param other corners to copy
     */
    public void setDocCoordinates(DocCoordinates other) {
        if (other == null) {
            return;
        }
        topLeftCoordinate = new Point(other.topLeftCoordinate);
        topRightCoordinate = new Point(other.topRightCoordinate);
        bottomRightCoordinate = new Point(other.bottomRightCoordinate);
        bottomLeftCoordinate = new Point(other.bottomLeftCoordinate);
    }

    /**
     * Multiplies every coordinate by the same factor.
     *
     * @param scale factor
     */
    public void scaleDocCoordinates(float scale) {
        scaleDocCoordinates(scale, scale);
    }

    /**
     * Multiplies x and y coordinates by their own factors.
     *
     * @param scaleX factor for x
     * @param scaleY factor for y
     */
    public void scaleDocCoordinates(float scaleX, float scaleY) {
        for (Point point : new Point[] {topLeftCoordinate, topRightCoordinate, bottomRightCoordinate,
                bottomLeftCoordinate}) {
            point.x = (int) (point.x * scaleX);
            point.y = (int) (point.y * scaleY);
        }
    }

    /**
     * Builds corners from a flat list x0, y0, x1, y1, ... in the order top-left, top-right,
     * bottom-right, bottom-left; a short list gives (0, 0) corners.
     *
     * @param values the coordinates
     * @return the corners
     */
    public static DocCoordinates toCoordinates(List<Integer> values) {
        DocCoordinates coordinates = new DocCoordinates();
        if (values == null || values.size() < POINT_COUNT * 2) {
            return coordinates;
        }
        coordinates.topLeftCoordinate = new Point(values.get(0), values.get(1));
        coordinates.topRightCoordinate = new Point(values.get(2), values.get(3));
        coordinates.bottomRightCoordinate = new Point(values.get(4), values.get(5));
        coordinates.bottomLeftCoordinate = new Point(values.get(6), values.get(7));
        return coordinates;
    }
}
