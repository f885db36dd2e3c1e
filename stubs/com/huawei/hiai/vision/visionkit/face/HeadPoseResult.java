package com.huawei.hiai.vision.visionkit.face;

/**
 * Stand-in for the vision SDK's head pose result: the pose class and its confidence.
 */
public class HeadPoseResult {
    private float confidence;

    private int headpose;

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public int getHeadpose() {
        return headpose;
    }

    public void setHeadpose(int headpose) {
        this.headpose = headpose;
    }
}
