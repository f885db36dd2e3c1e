package com.huawei.android.hicloud.sync.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.sync.service.SyncService;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud sync SDK's CloudSyncBase, the logic of the older sync API. No cloud
 * account is signed in here, so a sync request is answered through the callback and handler with
 * SyncException.GET_ACCESS_TOKEN_FAIL, file downloads end with every file failed, and endSync
 * ends the session.
 */
public abstract class CloudSyncBase {
    private static final String TAG = "CloudSyncBase";

    /** Service event that ends a sync. */
    private static final int EVENT_SYNC_END = 10009;

    /** Service event that asks for a timeout. */
    private static final int EVENT_TIMEOUT = 10014;

    /** Service event that answers a sync start. */
    private static final int EVENT_BEGIN_SYNC = 10001;

    protected final Context context;
    protected final String syncType;
    protected final SyncProcessInterface syncProcess;
    protected final SyncService syncService;

    /** Handler of service events, on the creating thread's looper; null on a thread without one. */
    Handler handler;

    final ISyncServiceCallback callback;

    private String currentDataType;

    CloudSyncBase(Context context, String syncType, SyncProcessInterface syncProcess,
            SyncService syncService) {
        this.context = context;
        this.syncType = syncType;
        this.syncProcess = syncProcess;
        this.syncService = syncService;
        this.handler = Looper.myLooper() != null ? new CloudSyncHandler(this) : null;
        this.callback = new CloudSyncCallback(this);
    }

    /**
     * Uploads the given records; the concrete version decides how they are sent.
     */
    protected abstract void processUploadData(String syncType, String dataType, List<SyncData> updateList,
            List<SyncData> addList, List<String> deleteList, boolean isFullUpload,
            ISyncServiceCallback serviceCallback);

    /** Starts a sync of one data type; with no account signed in the answer is an error event. */
    void syncData(String dataType) {
        currentDataType = dataType;
        HwNotePadLog.info(TAG, "syncData ", dataType, ": no cloud account signed in");
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", SyncException.GET_ACCESS_TOKEN_FAIL);
        sendEvent(EVENT_BEGIN_SYNC, bundle);
    }

    /** Ends the session: the app is told the sync is over. */
    void endSync(List<String> succIdList, List<String> failIdList) {
        HwNotePadLog.info(TAG, "endSync ", syncType);
        syncProcess.onSyncEnd();
    }

    /** No file can be fetched without an account: every requested file is reported failed. */
    void downUnstructFile(String dataType, List<UnstructData> fileList) {
        List<UnstructData> failed = fileList == null ? new ArrayList<>() : new ArrayList<>(fileList);
        List<String> failedIds = new ArrayList<>();
        for (UnstructData file : failed) {
            failedIds.add(file.getId());
        }
        Map<Integer, List<String>> errorMap = new HashMap<>();
        errorMap.put(SyncException.GET_ACCESS_TOKEN_FAIL, failedIds);
        try {
            syncProcess.onUnstructDataDownloadEnd(dataType, new ArrayList<>(), failed, errorMap, false,
                    SyncException.GET_ACCESS_TOKEN_FAIL);
        } catch (SyncAplicationException e) {
            HwNotePadLog.error(TAG, "onUnstructDataDownloadEnd failed: ", e.getCode());
        }
    }

    /** Hands an event to the callback, or straight to error handling when there is no handler. */
    private void sendEvent(int what, Bundle bundle) {
        if (handler == null) {
            handleError(bundle.getInt("resultCode"));
            return;
        }
        try {
            callback.handlerEventMsg(what, 0, 0, bundle);
        } catch (RemoteException e) {
            handleError(bundle.getInt("resultCode"));
        }
    }

    /** Timeout requests are consumed here; this stand-in arms none, as its answers come at once. */
    boolean handleEventDirectly(int what, Bundle bundle) {
        return what == EVENT_TIMEOUT;
    }

    /** Each event is complete on its own here, as no batched results are received. */
    boolean isBatchComplete(Bundle bundle) {
        return true;
    }

    void handlePartialSuccess(Bundle bundle, boolean isInBatches) {
        handleError(bundle == null
                ? SyncException.InnerErrorCode.INNER_COMMON_EXCPTION : bundle.getInt("resultCode"));
    }

    /** Reports the error as the end of the current data type's sync. */
    void handleError(int resultCode) {
        HwNotePadLog.warn(TAG, "sync of ", currentDataType, " ended with ", resultCode);
        try {
            syncProcess.onDataSyncEnd(currentDataType, resultCode);
        } catch (SyncAplicationException e) {
            HwNotePadLog.error(TAG, "onDataSyncEnd failed: ", e.getCode());
        }
    }

    /** Only the sync-end event is acted on; no other success event is sent by this stand-in. */
    void handleSuccess(Message message, Bundle bundle, boolean isInBatches) {
        if (message.what == EVENT_SYNC_END) {
            syncProcess.onSyncEnd();
        } else {
            HwNotePadLog.info(TAG, "event ", message.what, " not handled");
        }
    }

    void reportException(String source, String message, int code) {
        HwNotePadLog.error(TAG, source, ": ", message);
        handleError(code);
    }
}
