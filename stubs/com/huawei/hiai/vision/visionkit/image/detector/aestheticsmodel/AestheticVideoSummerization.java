package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

/**
 * Stand-in for the vision SDK's video summary clip: its start and end times.
 */
public class AestheticVideoSummerization {
    private long startFrameTimeStamp;

    private long endFrameTimeStamp;

    public long getStartFrameTimeStamp() {
        return startFrameTimeStamp;
    }

    public void setStartFrameTimeStamp(long startFrameTimeStamp) {
        this.startFrameTimeStamp = startFrameTimeStamp;
    }

    public long getEndFrameTimeStamp() {
        return endFrameTimeStamp;
    }

    public void setEndFrameTimeStamp(long endFrameTimeStamp) {
        this.endFrameTimeStamp = endFrameTimeStamp;
    }
}
