/*
 * Plain holder for a recording's status code and recording time. It has getters and setters with
 * no checks, and both values stay zero until set.
 */
package com.example.android.notepad;

public class RecordingInfo {
    private int status;
    private long recordingTime;

    public int getStatus() {
        return this.status;
    }

    public long getRecordingTime() {
        return this.recordingTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRecoringTime(long recordingTime) {
        this.recordingTime = recordingTime;
    }
}
