package com.huawei.android.notepad.devicesync.modle;

/**
 * One voice file of a watch sync, known by its uuid; parsed from and written to the sync JSON.
 */
public class WearSyncFile {
    /**
     * The key the file is matched by; null until set.
     */
    private String uuid;

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
