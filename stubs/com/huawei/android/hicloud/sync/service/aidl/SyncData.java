/*
 * Holds one synced record in plain mutable fields; the three file lists start empty, and each list
 * setter stores the given reference, null included.
 */
package com.huawei.android.hicloud.sync.service.aidl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud sync SDK's SyncData: one structured record exchanged with the cloud
 * (ids, tags, the record text and its attachment lists), held as plain values.
 */
public class SyncData {
    private int version;
    private String luid;
    private String guid;
    private String unstructUuid;
    private String etag;
    private String data;
    private String uuid;
    private int status;
    private String hash;
    private int recycleStatus;
    private long recycleTime;
    private List<UnstructData> fileList = new ArrayList<>();
    private List<UnstructData> downFileList = new ArrayList<>();
    private List<UnstructData> deleteFileList = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLuid() {
        return luid;
    }

    public void setLuid(String luid) {
        this.luid = luid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUnstruct_uuid() {
        return unstructUuid;
    }

    public void setUnstruct_uuid(String unstructUuid) {
        this.unstructUuid = unstructUuid;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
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

    public List<UnstructData> getFileList() {
        return fileList;
    }

    public void setFileList(List<UnstructData> fileList) {
        this.fileList = fileList;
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
