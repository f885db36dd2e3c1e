package com.huawei.hiai.vision.visionkit.image.segmentation;

/**
 * Stand-in for the vision SDK's SegmentationConfiguration: settings its detector sends (as JSON) with each request.
 */
public class SegmentationConfiguration {
    private int segmentationType;

    public int getSegmentationType() {
        return segmentationType;
    }

    public void setSegmentationType(int segmentationType) {
        this.segmentationType = segmentationType;
    }
}
