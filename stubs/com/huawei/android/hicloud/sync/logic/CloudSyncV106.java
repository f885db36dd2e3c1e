package com.huawei.android.hicloud.sync.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.sync.service.GenSyncServiceClient;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud sync SDK's CloudSyncV106, the logic behind GenCloudSync. The device has
 * no cloud account signed in: a sync start is answered, through the callback and handler, with
 * SyncException.GET_ACCESS_TOKEN_FAIL as the end of that data type's sync; file downloads end with
 * every file failed; counts come back empty; endSync ends the session and unbinds.
 */
public class CloudSyncV106 {
    private static final String TAG = "CloudSyncV106";

    /** Service event that answers a sync start. */
    private static final int EVENT_BEGIN_SYNC = 10001;

    /** Service event that ends a sync. */
    private static final int EVENT_SYNC_END = 10009;

    /** Service event that asks for a timeout. */
    private static final int EVENT_TIMEOUT = 10014;

    private final Context context;
    private final String syncType;
    private final SyncProcessInterface syncProcess;
    private final GenSyncServiceClient client;

    /** Handler of service events on the creating thread's looper; null on a thread without one. */
    Handler handler;

    private final ISyncServiceCallback callback;

    private String syncMode;
    private int schemeCode;
    private String currentDataType;

    CloudSyncV106(Context context, String syncType, SyncProcessInterface syncProcess,
            GenSyncServiceClient client) {
        this.context = context;
        this.syncType = syncType;
        this.syncProcess = syncProcess;
        this.client = client;
        this.handler = Looper.myLooper() != null ? new GenCloudSyncHandler(this) : null;
        this.callback = new GenCloudSyncCallback(this);
    }

    void setSyncMode(String syncMode) {
        this.syncMode = syncMode;
    }

    void setSchemeCode(int schemeCode) {
        this.schemeCode = schemeCode;
    }

    /** Starts a sync of one data type; with no account signed in the answer is an error event. */
    void syncData(String packageName, String dataType, int order, int batchNumber, int versionCode) {
        currentDataType = dataType;
        HwNotePadLog.info(TAG, "syncData ", dataType, " mode ", syncMode, ": no cloud account signed in");
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", SyncException.GET_ACCESS_TOKEN_FAIL);
        if (handler == null) {
            onResultError(SyncException.GET_ACCESS_TOKEN_FAIL);
            return;
        }
        try {
            callback.handlerEventMsg(EVENT_BEGIN_SYNC, 0, 0, bundle);
        } catch (RemoteException e) {
            onResultError(SyncException.GET_ACCESS_TOKEN_FAIL);
        }
    }

    /** Tells the app that the sync of dataType ended with errorCode. */
    void notifySyncError(String dataType, int errorCode) {
        HwNotePadLog.warn(TAG, "sync of ", dataType, " ended with ", errorCode);
        try {
            syncProcess.onDataSyncEnd(dataType, errorCode);
        } catch (SyncAplicationException e) {
            HwNotePadLog.error(TAG, "onDataSyncEnd failed: ", e.getCode());
        }
    }

    void onResultError(int resultCode) {
        notifySyncError(currentDataType, resultCode);
    }

    void onPartialSuccess(Bundle bundle, boolean isInBatches) {
        onResultError(bundle == null
                ? SyncException.InnerErrorCode.INNER_COMMON_EXCPTION : bundle.getInt("resultCode"));
    }

    void onHandleError(String source, String message, int code) {
        HwNotePadLog.error(TAG, source, ": ", message);
        notifySyncError(currentDataType, code);
    }

    /** Events would be reported to the cloud service; there is none bound, so they are only logged. */
    void reportEvent(int returnCode, String errorReason) {
        HwNotePadLog.info(TAG, "reportEvent ", returnCode, " ", errorReason, " (no cloud service)");
    }

    /** No file can be fetched without an account: every requested file is reported failed. */
    void downUnstructFile(String packageName, String dataType, List<UnstructData> fileList) {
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

    /** No counts are known without an account: the app gets an empty result. */
    void getStructDataNum(Context ctx, String packageName, List<String> dataTypes) {
        try {
            syncProcess.onGetStructDataCountResult(packageName, new HashMap<>());
        } catch (SyncAplicationException e) {
            HwNotePadLog.error(TAG, "onGetStructDataCountResult failed: ", e.getCode());
        }
    }

    /** Ends the session: the app is told the sync is over and any binding is released. */
    void endSync(String packageName, String dataType, List<String> succIdList, List<String> failIdList) {
        HwNotePadLog.info(TAG, "endSync ", packageName, "/", dataType);
        unbindSyncService();
        syncProcess.onSyncEnd();
    }

    void unbindSyncService() {
        client.doUnbindService(callback);
    }

    /** Timeout requests are consumed here; this stand-in arms none, as its answers come at once. */
    static boolean interceptEvent(CloudSyncV106 owner, int eventType, Bundle data) {
        return eventType == EVENT_TIMEOUT;
    }

    /** Each event is complete on its own here, as no batched results are received. */
    static boolean handleBatch(CloudSyncV106 owner, Bundle bundle) {
        return true;
    }

    /** Only the sync-end event is acted on; no other success event is sent by this stand-in. */
    static void handleSuccessMessage(CloudSyncV106 owner, Message message, Bundle bundle,
            boolean isInBatches) {
        if (message.what == EVENT_SYNC_END) {
            owner.syncProcess.onSyncEnd();
        } else {
            HwNotePadLog.info(TAG, "event ", message.what, " not handled");
        }
    }
}
