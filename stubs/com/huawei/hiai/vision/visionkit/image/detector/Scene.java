package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the vision SDK's scene result: the scene type code.
 */
public class Scene {
    private int type;

    public Scene(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
