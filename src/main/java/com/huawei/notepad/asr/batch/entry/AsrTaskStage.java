/*
 * Maps the stages of an ASR task to fixed integer codes 0 to 5, and converts a code back to its
 * constant.
 */
package com.huawei.notepad.asr.batch.entry;

/**
 * task stage
 *
 */
public enum AsrTaskStage {
    UNKNOWN(0),
    START(1),
    UPLOADED(2),
    SUCCESS(3),
    FAILED(4),
    NO_NETWORK(5);
    private final int taskStage;

    AsrTaskStage(int taskStage) {
        this.taskStage = taskStage;
    }

    /**
     * Scans values() linearly and returns the first constant whose code matches. Any code without
     * a match, such as 7 or -1, falls back to UNKNOWN, so the method never returns null.
     */
    public static AsrTaskStage getTaskStageObj(int taskStage) {
        AsrTaskStage[] types = AsrTaskStage.values();
        for (AsrTaskStage taskStageObj : types) {
            if (taskStageObj.getTaskStage() == taskStage) {
                return taskStageObj;
            }
        }
        return UNKNOWN;
    }

    public int getTaskStage() {
        return taskStage;
    }
}
