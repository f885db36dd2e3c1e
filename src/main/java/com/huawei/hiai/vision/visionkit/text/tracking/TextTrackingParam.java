/*
 * Mutable holder for two integer tracking flags, force-OCR and tracking-release, both starting at
 * 0; the setters store any int without checking its range.
 */
package com.huawei.hiai.vision.visionkit.text.tracking;

public class TextTrackingParam {
    private int mIsForceOcr = 0;
    private int mIsTrackingRelease = 0;
    public int getIsForceOcr() {
        return mIsForceOcr;
    }

    public int getTrackingRelease() {
        return mIsTrackingRelease;
    }

    public void setIsForceOcr(int state) {
        mIsForceOcr = state;
    }

    public void setTrackingRelease(int state) {
        mIsTrackingRelease = state;
    }

}
