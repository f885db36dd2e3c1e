package com.huawei.hiai.vision.visionkit.image.detector;

import java.util.ArrayList;

/**
 * Stand-in for the vision SDK's LabelConfiguration: settings its detector sends (as JSON) with each request.
 */
public class LabelConfiguration {
    private ArrayList<Integer> detectTypes;

    public ArrayList<Integer> getDetectTypes() {
        return detectTypes;
    }

    public void setDetectTypes(ArrayList<Integer> detectTypes) {
        this.detectTypes = detectTypes;
    }
}
