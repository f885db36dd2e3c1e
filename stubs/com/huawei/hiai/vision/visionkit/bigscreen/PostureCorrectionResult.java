package com.huawei.hiai.vision.visionkit.bigscreen;

/**
 * Stand-in for the vision SDK's posture result: whether the person is too close or lying down.
 */
public class PostureCorrectionResult {
    private boolean isClose;

    private boolean isLying;

    public boolean getIsClose() {
        return isClose;
    }

    public void setIsClose(boolean isClose) {
        this.isClose = isClose;
    }

    public boolean getIsLying() {
        return isLying;
    }

    public void setIsLying(boolean isLying) {
        this.isLying = isLying;
    }
}
