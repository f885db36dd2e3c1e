package com.huawei.hiai.vision.image.detector.imageclassifier;

/**
 * Stand-in for the vision SDK's classifier prediction: a label and its confidence.
 */
public class Prediction {
    private final String label;

    private final float confidence;

    public Prediction(String label, float confidence) {
        this.label = label;
        this.confidence = confidence;
    }

    public String getLabel() {
        return label;
    }

    public float getConfidence() {
        return confidence;
    }
}
