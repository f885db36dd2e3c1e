package com.huawei.hiai.vision.visionkit.image.detector;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision SDK's multi-object result: the list of found objects (empty when none).
 */
public class MultiobjectDetectResult {
    private final List<VisionObject> visionObjects = new ArrayList<>();

    public List<VisionObject> getVisionObjects() {
        return visionObjects;
    }

    public void addVisionObject(VisionObject visionObject) {
        visionObjects.add(visionObject);
    }

    /**
     * Adds all objects of the list; null adds nothing.
     *
     * @param objects objects to add
     */
    public void addVisionObjects(List<VisionObject> objects) {
        if (objects != null) {
            visionObjects.addAll(objects);
        }
    }
}
