package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncDataCompatible;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud sync SDK's upload step. No cloud account is signed in, so nothing is
 * sent: the callback gets the upload result event with SyncException.GET_ACCESS_TOKEN_FAIL.
 */
final class CloudSyncUploader {
    private static final String TAG = "CloudSyncUploader";

    /** Service event that carries an upload result. */
    private static final int EVENT_UPLOAD_RESULT = 10007;

    private CloudSyncUploader() {
    }

    static void uploadData(String syncType, String dataType, ArrayList<SyncDataCompatible> updateList,
            ArrayList<SyncDataCompatible> addList, ArrayList<SyncDataCompatible> otherList,
                    List<String> deleteList,
            boolean isFullUpload, ISyncServiceCallback callback) {
        HwNotePadLog.info(TAG, "uploadData ", dataType, ": no cloud account signed in");
        if (callback == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", SyncException.GET_ACCESS_TOKEN_FAIL);
        try {
            callback.handlerEventMsg(EVENT_UPLOAD_RESULT, 0, 0, bundle);
        } catch (RemoteException e) {
            HwNotePadLog.error(TAG, "upload result not delivered");
        }
    }
}
