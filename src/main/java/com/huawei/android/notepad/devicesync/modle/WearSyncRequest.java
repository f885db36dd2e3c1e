/*
 * Holds a sync request decoded from the JSON of a watch message. It lists the notes to create and
 * the notes to delete, and carries a state code that picks which of these the phone acts on. An
 * instance built with no arguments starts with two empty lists and state zero, so neither list is
 * null.
 */
package com.huawei.android.notepad.devicesync.modle;

import java.util.ArrayList;
import java.util.List;

public class WearSyncRequest {
    private List<WearSyncingFileDetail> creatingFile;

    private List<WearSyncFile> deletingFile;

    /**
     * The client checks this against 100 (create), 101 (delete) and 102 (end by watch). Any other
     * value ends the sync.
     */
    private int state;

    public WearSyncRequest() {
        this(new ArrayList(), new ArrayList(), 0);
    }

    public WearSyncRequest(List<WearSyncingFileDetail> creatingFile, List<WearSyncFile> deletingFile, int state) {
        this.creatingFile = creatingFile;
        this.deletingFile = deletingFile;
        this.state = state;
    }

    public List<WearSyncingFileDetail> getCreatingFile() {
        return this.creatingFile;
    }

    public List<WearSyncFile> getDeletingFile() {
        return this.deletingFile;
    }

    public int getState() {
        return this.state;
    }

    public void setCreatingFile(List<WearSyncingFileDetail> creatingFile) {
        this.creatingFile = creatingFile;
    }

    public void setDeletingFile(List<WearSyncFile> deletingFile) {
        this.deletingFile = deletingFile;
    }

    public void setState(int state) {
        this.state = state;
    }
}
