package com.huawei.hiai.vision.visionkit.image.detector;

import java.util.List;
import android.graphics.Point;

/**
 * Stand-in for the vision SDK's body skeleton result: the key points of one body.
 */
public class BodySkeletons {
    private List<Point> position;

    public List<Point> getPosition() {
        return position;
    }

    public void setPosition(List<Point> position) {
        this.position = position;
    }
}
