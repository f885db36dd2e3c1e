package com.huawei.android.hicloud.sync.service.aidl;

import java.util.List;

/**
 * Stand-in for the cloud sync SDK's SyncDataCompatible: a SyncData built in one step from all
 * of its upload fields, in the order the SDK's upload path passes them.
 */
public class SyncDataCompatible extends SyncData {
    public SyncDataCompatible(int version, String luid, String guid, String unstructUuid, String etag,
            String data, List<UnstructData> downFileList, List<UnstructData> deleteFileList,
            List<UnstructData> fileList, int recycleStatus, long recycleTime) {
        setVersion(version);
        setLuid(luid);
        setGuid(guid);
        setUnstruct_uuid(unstructUuid);
        setEtag(etag);
        setData(data);
        setDownFileList(downFileList);
        setDeleteFileList(deleteFileList);
        setFileList(fileList);
        setRecycleStatus(recycleStatus);
        setRecycleTime(recycleTime);
    }
}
