package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

/**
 * Stand-in for the vision SDK's found object: its box and the engine's id for it.
 */
public class VisionObject {
    private final Rect rect;

    private final int type;

    public VisionObject(Rect rect, int type) {
        this.rect = rect;
        this.type = type;
    }

    public Rect getRect() {
        return rect;
    }

    public int getType() {
        return type;
    }
}
