/*
 * Plain mutable holder for six ASR task values: redo flag, stage, remaining normal-mode time, task
 * id, task type and result URI. It has no checks and no Parcel support, and unset fields stay
 * null, 0 or false. The same kinds of values appear in AsrBatchTaskParam, where the result URI
 * field is named taskResultUri.
 */
package com.huawei.notepad.asr.batch.entry;

/**
 * task entry
 *
 */
public class AsrTaskEntry {
    /**
     * The field is named isAsrRedo, but its accessors are isAsrRedo and setAsrRedo.
     */
    private boolean isAsrRedo;

    private int asrTaskStage;

    private int asrNormalModeRemainTime;

    private String asrTaskId;

    private String asrTaskType;

    private String asrTaskResultUri;

    public AsrTaskEntry() {
    }

    public int getAsrNormalModeRemainTime() {
        return asrNormalModeRemainTime;
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public String getAsrTaskResultUri() {
        return asrTaskResultUri;
    }

    public int getAsrTaskStage() {
        return asrTaskStage;
    }

    public String getAsrTaskType() {
        return asrTaskType;
    }

    public boolean isAsrRedo() {
        return isAsrRedo;
    }

    public void setAsrNormalModeRemainTime(int asrNormalModeRemainTime) {
        this.asrNormalModeRemainTime = asrNormalModeRemainTime;
    }

    public void setAsrRedo(boolean asrRedo) {
        isAsrRedo = asrRedo;
    }

    public void setAsrTaskId(String asrTaskId) {
        this.asrTaskId = asrTaskId;
    }

    public void setAsrTaskResultUri(String asrTaskResultUril) {
        this.asrTaskResultUri = asrTaskResultUril;
    }

    public void setAsrTaskStage(int asrTaskStage) {
        this.asrTaskStage = asrTaskStage;
    }

    public void setAsrTaskType(String asrTaskType) {
        this.asrTaskType = asrTaskType;
    }

}
