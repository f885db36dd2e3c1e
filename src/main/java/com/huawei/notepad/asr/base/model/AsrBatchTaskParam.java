/*
 * Carries the settings and progress of one batch transcription task, and can be written to and
 * rebuilt from a Parcel. A Parcel keeps no field names, so writeToParcel and the Parcel
 * constructor must handle the same fields in exactly the same order and with the same types.
 * CREATOR connects the platform's unparceling to that constructor. Apart from parceling, the class
 * is a plain bean: every field has a getter and a setter that store values without checks.
 */
package com.huawei.notepad.asr.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates asynchronous transcription task input parameters.
 */
public class AsrBatchTaskParam implements Parcelable {
    /**
     * The platform looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays when it reads arrays of this type.
     */
    public static final Parcelable.Creator<AsrBatchTaskParam> CREATOR = new Parcelable.Creator() {
        @Override
        public AsrBatchTaskParam createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which reads fields back in writeToParcel's
            // order.
            return new AsrBatchTaskParam(parcel);
        }

        @Override
        public AsrBatchTaskParam[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the caller fills.
            return new AsrBatchTaskParam[size];
        }
    };

    /**
     * uuid of the note bound to the audio.
     */
    private String noteUuid;

    /**
     * audio file uri.
     */
    private String audioUri;

    /**
     * id of the asr task.
     */
    private String asrTaskId;

    /**
     * user id.
     */
    private String userId;

    /**
     * access token.
     */
    private String tokenAccess;

    /**
     * audio file duration time.
     */
    private long audioDuration;

    /**
     * source language.
     */
    private String sourceLanguage;

    /**
     * destination language.
     */
    private String destLanguage;

    /**
     * start time.
     */
    private long startTime;

    /**
     * timeout.
     */
    private long timeOut;

    /**
     * stage of the asr task,
     * see com.huawei.notepad.asr.base.batch.AsrTaskStage.
     */
    private int taskStage;

    /**
     * the number of ASR transcription retries.
     */
    private int retryTimes;

    /**
     * normal mode remain time.
     */
    private int asrNormalModeRemainTime;

    /**
     * upload time.
     */
    private long uploadTime;

    /**
     * whether the asr is redone.
     */
    private boolean isRedoAsr;

    /**
     * uri of the last result.
     */
    private String lastResultUri;

    /**
     * business type.
     */
    private String businessType;

    /**
     * Multi-person model.
     */
    private boolean multiPersonMod;

    /**
     * Passes null to the Parcel constructor, which returns at once. Every field therefore keeps
     * its Java default: null strings, zero numbers and false flags. A taskStage of 0 maps to
     * UNKNOWN through AsrTaskStage.fromStage.
     */
    public AsrBatchTaskParam() {
        this(null);
    }

    public int getAsrNormalModeRemainTime() {
        return asrNormalModeRemainTime;
    }

    public String getAsrTaskId() {
        return asrTaskId;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public String getLastResultUri() {
        return lastResultUri;
    }

    public boolean getMultiPersonMod() {
        return multiPersonMod;
    }

    public String getNoteUuid() {
        return noteUuid;
    }

    public int getRetryTimes() {
        return retryTimes;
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

    public long getTimeOut() {
        return timeOut;
    }

    public String getTokenAccess() {
        return tokenAccess;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRedoAsr() {
        return isRedoAsr;
    }

    public void setAsrNormalModeRemainTime(int remainTime) {
        asrNormalModeRemainTime = remainTime;
    }

    public void setAsrTaskId(String taskId) {
        asrTaskId = taskId;
    }

    public void setAudioDuration(long duration) {
        audioDuration = duration;
    }

    public void setAudioUri(String uri) {
        audioUri = uri;
    }

    public void setBusinessType(String type) {
        businessType = type;
    }

    public void setDestLanguage(String language) {
        destLanguage = language;
    }

    public void setLastResultUri(String uri) {
        lastResultUri = uri;
    }

    public void setMultiPersonMod(boolean multiPerson) {
        multiPersonMod = multiPerson;
    }

    public void setNoteUuid(String uuid) {
        noteUuid = uuid;
    }

    public void setRedoAsr(boolean redoAsr) {
        isRedoAsr = redoAsr;
    }

    public void setRetryTimes(int times) {
        retryTimes = times;
    }

    public void setSourceLanguage(String language) {
        sourceLanguage = language;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setTaskStage(int stage) {
        taskStage = stage;
    }

    public void setTimeOut(long timeout) {
        timeOut = timeout;
    }

    public void setTokenAccess(String token) {
        tokenAccess = token;
    }

    public void setUploadTime(long time) {
        uploadTime = time;
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 18 fields in a fixed order that the Parcel constructor mirrors. Adding, removing
     * or reordering a field here needs the same change there, or every later value is read from
     * the wrong position. Null strings are written as null and read back as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing and returns without throwing.
        if (parcel == null) {
            return;
        }
        parcel.writeString(noteUuid);
        parcel.writeString(audioUri);
        parcel.writeString(asrTaskId);
        parcel.writeString(userId);
        parcel.writeString(tokenAccess);
        parcel.writeLong(audioDuration);
        parcel.writeString(sourceLanguage);
        parcel.writeString(destLanguage);
        parcel.writeLong(startTime);
        parcel.writeLong(timeOut);
        parcel.writeInt(taskStage);
        parcel.writeInt(retryTimes);
        parcel.writeInt(asrNormalModeRemainTime);
        parcel.writeLong(uploadTime);
        // Parcel.writeBoolean and readBoolean were added in API level 29, so parceling depends on
        // running at that level or higher.
        parcel.writeBoolean(isRedoAsr);
        parcel.writeString(lastResultUri);
        parcel.writeString(businessType);
        parcel.writeBoolean(multiPersonMod);
    }

    /**
     * Reads values in writeToParcel's order. For example, the eleventh value is taskStage, an int
     * that follows the long timeOut. A mismatch in type or position shifts every field read after
     * it.
     */
    protected AsrBatchTaskParam(Parcel parcel) {
        // A null parcel leaves every field at its default, and the no-argument constructor depends
        // on this.
        if (parcel == null)
            return;
        noteUuid = parcel.readString();
        audioUri = parcel.readString();
        asrTaskId = parcel.readString();
        userId = parcel.readString();
        tokenAccess = parcel.readString();
        audioDuration = parcel.readLong();
        sourceLanguage = parcel.readString();
        destLanguage = parcel.readString();
        startTime = parcel.readLong();
        timeOut = parcel.readLong();
        taskStage = parcel.readInt();
        retryTimes = parcel.readInt();
        asrNormalModeRemainTime = parcel.readInt();
        uploadTime = parcel.readLong();
        isRedoAsr = parcel.readBoolean();
        lastResultUri = parcel.readString();
        businessType = parcel.readString();
        multiPersonMod = parcel.readBoolean();
    }
}
