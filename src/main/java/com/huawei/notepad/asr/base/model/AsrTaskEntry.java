/*
 * Plain mutable record of one transcription task: its id, type, result location, stage code,
 * remaining normal-mode time and redo flag. Each field has one getter and one setter, and no
 * values are checked.
 */
package com.huawei.notepad.asr.base.model;

/**
 * No constructor sets anything, so new instances hold null strings, zeros and false.
 */
public class AsrTaskEntry {
    private int asrNormalModeRemainTime;
    private String asrTaskId;
    private String asrTaskType;
    private String asrTaskResultUri;
    private int asrTaskStage;
    private boolean isAsrRedo;

    public int getAsrNormalModeRemainTime() {
        return asrNormalModeRemainTime;
    }

    public void setAsrNormalModeRemainTime(int normalModeRemainTime) {
        asrNormalModeRemainTime = normalModeRemainTime;
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public void setAsrTaskId(String talkId) {
        asrTaskId = talkId;
    }

    public String getAsrTaskType() {
        return asrTaskType;
    }

    public void setAsrTaskType(String taskType) {
        asrTaskType = taskType;
    }

    public String getAsrTaskResultUri() {
        return asrTaskResultUri;
    }

    public void setAsrTaskResultUri(String asrTaskResultUri) {
        this.asrTaskResultUri = asrTaskResultUri;
    }

    public int getAsrTaskStage() {
        return asrTaskStage;
    }

    public void setAsrTaskStage(int taskStage) {
        asrTaskStage = taskStage;
    }

    public boolean isAsrRedo() {
        return isAsrRedo;
    }

    public void setAsrRedo(boolean asrRedo) {
        isAsrRedo = asrRedo;
    }
}
