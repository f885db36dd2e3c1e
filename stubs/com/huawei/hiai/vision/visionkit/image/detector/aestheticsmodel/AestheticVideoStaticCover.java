package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

/**
 * Stand-in for the vision SDK's static video cover: the time of the chosen frame.
 */
public class AestheticVideoStaticCover {
    private long frameTimeStamp;

    public long getFrameTimeStamp() {
        return frameTimeStamp;
    }

    public void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }
}
