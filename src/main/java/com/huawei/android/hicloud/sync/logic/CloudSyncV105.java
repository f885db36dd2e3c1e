/*
 * Turns the pending update and add records of a sync into the compatible record type, then hands
 * them to the static uploader. The account, version, guid list, full-upload flag and callback pass
 * through unchanged, and the third list given to the uploader is a new, empty one. The constructor
 * only forwards its arguments to the base class.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.service.SyncService;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.SyncDataCompatible;
import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;

public class CloudSyncV105 extends CloudSyncBase2 {
    CloudSyncV105(Context context, String syncType, SyncProcessInterface syncProcess,
                  SyncService syncService) {
        super(context, syncType, syncProcess, syncService);
    }

    @Override
    protected void processUploadData(String account, String ver,
                                     List<SyncData> dataupdate, List<SyncData> dataadd,
                                     List<String> guids, boolean fullUpload,
                                     ISyncServiceCallback callback) {
        HwNotePadLog.warn("CloudSyncV105", "processUploadData");
        // A null or empty input list leaves the matching converted list empty instead of failing,
        // so the uploader always gets non-null lists; the capacity of 8 is only a sizing hint.
        ArrayList<SyncDataCompatible> updateList = new ArrayList<SyncDataCompatible>(8);
        if (dataupdate != null && !dataupdate.isEmpty()) {
            for (SyncData data : dataupdate) {
                // Each field is copied one to one, including the recycle status and recycle time,
                // and the argument order must match the SyncDataCompatible constructor.
                updateList.add(new SyncDataCompatible(data.getVersion(),
                        data.getLuid(), data.getGuid(),
                        data.getUnstruct_uuid(), data.getEtag(),
                        data.getData(), data.getDownFileList(),
                        data.getDeleteFileList(), data.getFileList(),
                        data.getRecycleStatus(), data.getRecycleTime()
                ));
            }
        }

        ArrayList<SyncDataCompatible> addList = new ArrayList<SyncDataCompatible>(8);
        if (dataadd != null && !dataadd.isEmpty()) {
            for (SyncData data : dataadd) {
                addList.add(new SyncDataCompatible(data.getVersion(),
                        data.getLuid(), data.getGuid(),
                        data.getUnstruct_uuid(), data.getEtag(),
                        data.getData(), data.getDownFileList(),
                        data.getDeleteFileList(), data.getFileList(),
                        data.getRecycleStatus(), data.getRecycleTime()
                ));
            }
        }

        // The update list goes before the add list, and the third list is always passed empty, so
        // this version never sends anything in that slot.
        CloudSyncUploader.uploadData(account, ver, updateList, addList,
                new ArrayList<SyncDataCompatible>(), guids, fullUpload, callback);
    }
}
