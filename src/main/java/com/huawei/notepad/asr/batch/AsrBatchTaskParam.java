/*
 * Carries the parameters of one batch speech-to-text task between Android components as a
 * Parcelable. The class is a plain holder with one getter and one setter per field and no checks
 * on any value. Its only logic is the Parcel round trip: writeToParcel writes all sixteen fields
 * in a fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package com.huawei.notepad.asr.batch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 批量转写任务参数
 *
 */
public class AsrBatchTaskParam implements Parcelable {
    // 当前录音对应的笔记uuid
    private String noteUuid;

    // 音频对应的任务id
    private String asrTaskId;

    private String asrTaskType;

    private int asrNormalModeRemainTime;

    private int asrTaskStage;

    private long audioDuration;

    private String destLanguage;

    private String sourceLanguage;

    private boolean asrRedo;

    private String userId;

    private long timeOut;

    // 录音开始时间
    private long startTime;

    private long uploadTime;

    private String taskResultUri;

    private String tokenAccess;

    // 录音转换序列状态
    private int taskStage;

    /**
     * Leaves every field at its Java default (null strings, zero numbers, false) until the setters
     * run.
     */
    public AsrBatchTaskParam() {
    }

    public void setAsrRedo(boolean asrRedo) {
        this.asrRedo = asrRedo;
    }

    public String getTaskResultUri() {
        return this.taskResultUri;
    }

    public void setAsrTaskType(String asrTaskType) {
        this.asrTaskType = asrTaskType;
    }

    public int getAsrNormalModeRemainTime() {
        return asrNormalModeRemainTime;
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public String getNoteUuid() {
        return noteUuid;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTaskStage() {
        return taskStage;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Sets asrTaskStage; the separate taskStage field is set by setTaskStage, and both travel
     * through the Parcel.
     */
    public void setAsrTaskStage(int uploadStage) {
        this.asrTaskStage = uploadStage;
    }

    public void setTaskStage(int taskStage) {
        this.taskStage = taskStage;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public String getAsrTaskType() {
        return this.asrTaskType;
    }

    public int getAsrTaskStage() {
        return asrTaskStage;
    }

    public String getTokenAccess() {
        return tokenAccess;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public boolean isAsrRedo() {
        return asrRedo;
    }

    public void setAsrNormalModeRemainTime(int modeRemainTime) {
        this.asrNormalModeRemainTime = modeRemainTime;
    }

    public void setAsrTaskId(String taskId) {
        this.asrTaskId = taskId;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setDestLanguage(String destLanguage) {
        this.destLanguage = destLanguage;
    }

    public void setNoteUuid(String noteUuid) {
        this.noteUuid = noteUuid;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setTokenAccess(String tokenAccess) {
        this.tokenAccess = tokenAccess;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Parcel writes nothing, so the object is not sent rather than failing with an
        // exception.
        if (dest == null) {
            return;
        }
        // The write order follows neither field declaration order nor getter order, and the
        // constructor below must read in exactly this order. Parcel values carry no names, so
        // moving one line, for example swapping the taskStage and asrTaskStage writes, would
        // silently swap those two values on the receiving side.
        dest.writeString(this.noteUuid);
        dest.writeString(this.taskResultUri);
        dest.writeString(this.asrTaskId);
        dest.writeString(this.userId);
        dest.writeString(this.tokenAccess);
        dest.writeLong(this.audioDuration);
        dest.writeString(this.sourceLanguage);
        dest.writeString(this.destLanguage);
        dest.writeLong(this.startTime);
        dest.writeLong(this.timeOut);
        dest.writeInt(this.taskStage);
        dest.writeInt(this.asrTaskStage);
        dest.writeInt(this.asrNormalModeRemainTime);
        dest.writeLong(this.uploadTime);
        // Parcel.writeBoolean and readBoolean exist only from Android API level 29, so this round
        // trip needs that level.
        dest.writeBoolean(this.asrRedo);
        dest.writeString(this.asrTaskType);
    }

    public void setTaskResultUri(String taskResultUri) {
        this.taskResultUri = taskResultUri;
    }

    /**
     * Builds instances through the protected Parcel constructor below.
     */
    public static final Parcelable.Creator<AsrBatchTaskParam> CREATOR = new Parcelable.Creator<AsrBatchTaskParam>() {
        @Override
        public AsrBatchTaskParam createFromParcel(Parcel in) {
            return new AsrBatchTaskParam(in);
        }

        @Override
        public AsrBatchTaskParam[] newArray(int size) {
            // The array starts filled with nulls; the framework fills it.
            return new AsrBatchTaskParam[size];
        }
    };

    /**
     * Mirrors writeToParcel line for line. A null Parcel leaves all fields at their defaults, just
     * as the no-argument constructor does.
     */
    protected AsrBatchTaskParam(Parcel in) {
        if (in == null) {
            return;
        }
        this.noteUuid = in.readString();
        this.taskResultUri = in.readString();
        this.asrTaskId = in.readString();
        this.userId = in.readString();
        this.tokenAccess = in.readString();
        this.audioDuration = in.readLong();
        this.sourceLanguage = in.readString();
        this.destLanguage = in.readString();
        this.startTime = in.readLong();
        this.timeOut = in.readLong();
        this.taskStage = in.readInt();
        this.asrTaskStage = in.readInt();
        this.asrNormalModeRemainTime = in.readInt();
        this.uploadTime = in.readLong();
        this.asrRedo = in.readBoolean();
        this.asrTaskType = in.readString();
    }

}
