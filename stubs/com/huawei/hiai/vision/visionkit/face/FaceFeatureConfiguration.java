package com.huawei.hiai.vision.visionkit.face;

import java.util.List;

/**
 * Stand-in for the vision SDK's FaceFeatureConfiguration: settings its detector sends (as JSON) with each request.
 */
public class FaceFeatureConfiguration {
    private List<Face> faces;

    public List<Face> getFaces() {
        return faces;
    }

    public void setFaces(List<Face> faces) {
        this.faces = faces;
    }
}
