package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the vision SDK's aesthetics score of one image or video frame.
 */
public class AestheticsScore {
    private float score;

    private long frameTimeStamp;

    private float hFSCore;

    private float[] oSPScores;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getFrameTimeStamp() {
        return frameTimeStamp;
    }

    public void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }

    public float getHFSCore() {
        return hFSCore;
    }

    public void setHFSCore(float hFSCore) {
        this.hFSCore = hFSCore;
    }

    public float[] getOSPScores() {
        return oSPScores;
    }

    public void setOSPScores(float[] oSPScores) {
        this.oSPScores = oSPScores;
    }
}
