package com.huawei.android.hicloud.sync.service.aidl;

/**
 * Stand-in for the cloud sync SDK's LocalId: the sync state of one local record (id, dirty flag,
 * whether it has files, recycle state), held as plain values.
 */
public class LocalId {
    private String id;
    private int dirty;
    private int haveFile;
    private int recycleStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDirty() {
        return dirty;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public int getHaveFile() {
        return haveFile;
    }

    public void setHaveFile(int haveFile) {
        this.haveFile = haveFile;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }
}
