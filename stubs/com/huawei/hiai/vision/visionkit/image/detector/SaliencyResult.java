package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the vision SDK's saliency result: object boxes and masks as flat arrays.
 */
public class SaliencyResult {
    private float[] objectMasks;

    private float[] objectRects;

    public float[] getObjectMasks() {
        return objectMasks;
    }

    public void setObjectMasks(float[] objectMasks) {
        this.objectMasks = objectMasks;
    }

    public float[] getObjectRects() {
        return objectRects;
    }

    public void setObjectRects(float[] objectRects) {
        this.objectRects = objectRects;
    }
}
