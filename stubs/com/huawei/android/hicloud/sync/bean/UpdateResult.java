package com.huawei.android.hicloud.sync.bean;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud sync SDK's UpdateResult: what the app reports back for one record it
 * stored from the cloud (local id, cloud id, recycle state, files to fetch and to delete).
 */
public class UpdateResult {
    private String id;
    private String guid;
    private int recycleStatus;
    private List<UnstructData> downFileList = new ArrayList<>();
    private List<UnstructData> deleteFileList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public List<UnstructData> getDownFileList() {
        return downFileList;
    }

    public void setDownFileList(List<UnstructData> downFileList) {
        this.downFileList = downFileList;
    }

    public List<UnstructData> getDeleteFileList() {
        return deleteFileList;
    }

    public void setDeleteFileList(List<UnstructData> deleteFileList) {
        this.deleteFileList = deleteFileList;
    }
}
