package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the vision SDK's PoseEstimationConfiguration: settings its detector sends (as JSON) with each request.
 */
public class PoseEstimationConfiguration {
    private int height;

    private int width;

    public PoseEstimationConfiguration() {
    }

    public PoseEstimationConfiguration(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
