package com.huawei.android.notepad.devicesync.modle;

/**
 * A voice file the watch asks to create as a note: its uuid, file name and creation time (ms).
 */
public class WearSyncingFileDetail extends WearSyncFile {
    private String fileName;

    /**
     * Milliseconds; 0 until set, so an unset time reads the same as a time of 0.
     */
    private long createTime;

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
