package com.huawei.android.hicloud.sync.bean;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud sync SDK's QueryResult: one local record the app hands to the SDK for
 * upload (id, record text, recycle state and time, file uuid, files), held as plain values.
 */
public class QueryResult {
    private String id;
    private String data;
    private int recycleStatus;
    private long recycleTime;
    private String unstructUuid;
    private List<UnstructData> fileList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public String getUnstruct_uuuid() {
        return unstructUuid;
    }

    public void setUnstruct_uuuid(String unstructUuid) {
        this.unstructUuid = unstructUuid;
    }

    public List<UnstructData> getFileList() {
        return fileList;
    }

    public void setFileList(List<UnstructData> fileList) {
        this.fileList = fileList;
    }
}
