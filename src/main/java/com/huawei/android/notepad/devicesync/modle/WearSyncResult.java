/*
 * Carries the phone's reply to the watch, which is serialized to JSON. It holds the notes that
 * were created or deleted and a state code. The client sends 200 to start a sync, 201 after
 * creating and 202 after deleting, and any list it does not set stays null.
 */
package com.huawei.android.notepad.devicesync.modle;

import java.util.List;

public class WearSyncResult {
    private List<WearSyncFile> createdFile;

    private List<WearSyncFile> deletedFile;

    private int state;

    public List<WearSyncFile> getCreatedFile() {
        return this.createdFile;
    }

    public List<WearSyncFile> getDeletedFile() {
        return this.deletedFile;
    }

    public int getState() {
        return this.state;
    }

    public void setCreatedFile(List<WearSyncFile> createdFile) {
        this.createdFile = createdFile;
    }

    public void setDeletedFile(List<WearSyncFile> deletedFile) {
        this.deletedFile = deletedFile;
    }

    public void setState(int state) {
        this.state = state;
    }
}
