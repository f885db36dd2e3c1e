package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the vision SDK's video scoring progress: a status and a percentage.
 */
public class AEDetectVideoStatus {
    private final int processingStatus;

    private final int processPercent;

    public AEDetectVideoStatus(int processingStatus, int processPercent) {
        this.processingStatus = processingStatus;
        this.processPercent = processPercent;
    }

    public int getProcessingStatus() {
        return processingStatus;
    }

    public int getProcessPercent() {
        return processPercent;
    }
}
