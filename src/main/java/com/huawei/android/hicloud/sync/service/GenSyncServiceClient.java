/*
 * Client side of a bound AIDL sync service: each public operation wraps its arguments in a
 * protocol object and hands it to executeProtocol. executeProtocol runs the protocol at once when
 * a connection is marked live, and otherwise binds the service with a new connection that carries
 * it. onCloudServiceConnected registers the callback once per binding and runs the protocol; on
 * TransactionTooLargeException it lets the protocol resend its payload in batches, encoded by the
 * JSON builders here. Shared state includes the service proxy, the version stored by
 * GetHisyncVersionProtocol that decides extra JSON fields, and needSyncEnd, which lets one
 * end-of-sync notice be skipped. doUnbindService tears down every connection opened so far and
 * resets the flags.
 */
package com.huawei.android.hicloud.sync.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.huawei.android.hicloud.sync.logic.SyncProcessInterface;
import com.huawei.android.hicloud.sync.logic.SyncTypeProvider;
import com.huawei.android.hicloud.sync.service.aidl.CtagInfoCompatible;
import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.SyncDataCompatible;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenSyncServiceClient {
    private final Context context;
    /**
     * Version reported by the service; 0 until GetHisyncVersionProtocol fills it in, and 104 or
     * more adds the recycle and version fields in syncDataToJson.
     */
    int hisyncNewVersion;
    /**
     * Result of the last bindService call; doUnbindService does nothing while it is false.
     */
    boolean isBound = false;
    private final String appId;
    /**
     * Set once registerCallback returns true, so later protocols on the same binding skip
     * registering; cleared by doUnbindService and handleServiceFailure.
     */
    private boolean callbackRegistered = false;
    /**
     * Most recent connection; doBindService binds with this field, so it must be assigned before
     * that call.
     */
    private ServiceConnection serviceConnection;
    /**
     * When false, the next notifySyncEnd skips onSyncEnd once and resets this to true.
     */
    boolean needSyncEnd = true;
    private final SyncProcessInterface syncListener;
    /**
     * Decides in executeProtocol whether to reuse the live proxy or bind again; doUnbindService
     * resets it to false.
     */
    boolean serviceConnected = false;
    protected IGenSyncService syncService;
    /**
     * Every connection created by bindCloudService; doUnbindService unbinds all of them and
     * empties the list in one pass.
     */
    private List<ServiceConnection> serviceConnections = new ArrayList<>();

    public GenSyncServiceClient(Context context, String appId, SyncProcessInterface syncProcess) {
        this.context = context;
        this.appId = appId;
        this.syncListener = syncProcess;
    }

    /**
     * Runs a protocol on the live proxy. When the proxy is null nothing is executed, but the
     * unbind at the end still runs when keepBound is false. A TransactionTooLargeException is
     * handled here through the protocol's batched resend. Any other RemoteException escapes to
     * executeProtocol and skips the unbind.
     */
    final void onCloudServiceConnected(
            IServiceProtocol protocol, boolean keepBound, ISyncServiceCallback callback)
            throws RemoteException {
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                CommonUtils.newBuilderFrom("Gen onCloudServiceConnected: mCallbackRegistered = ")
                        .append(callbackRegistered)
                        .toString());
        try {
            IGenSyncService service = syncService;
            if (service != null) {
                if (!callbackRegistered) {
                    // Registration only runs while the flag is false; if registerCallback returns
                    // false, it is tried again with the next protocol.
                    callbackRegistered = service.registerCallback(callback, appId);
                }
                HwNotePadLog.info(
                        "GenSyncServiceProtocol",
                        new StringBuilder()
                                .append("Gen register callback, mCallbackRegistered:")
                                .append(callbackRegistered)
                                .toString());
                protocol.execute();
            }
        } catch (TransactionTooLargeException e) {
            HwNotePadLog.warn(
                    "GenSyncServiceProtocol",
                    CommonUtils.newBuilderFrom("Gen TransactionTooLargeException: ").append(e.getMessage()).toString());
            // Only the too-large case is handled here. The protocol's own handler decides what to
            // resend, and the method then continues to the keepBound check.
            protocol.handleTranDataTooLarge();
        }
        if (!keepBound) {
            doUnbindService(callback);
        }
    }

    private void bindCloudService(
            IServiceProtocol protocol, boolean keepBound, ISyncServiceCallback callback) {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen bindCloudService");
        // Each bind gets its own connection carrying the protocol and keepBound; earlier
        // connections stay in the list until the next full unbind.
        serviceConnection = new SyncServiceConnection(this, protocol, keepBound, callback);
        serviceConnections.add(serviceConnection);
        doBindService();
    }

    private void doBindService() {
        HwNotePadLog.debug("GenSyncServiceProtocol", "Gen doBindService");
        try {
            Intent startIntent = new Intent();
            // The explicit action plus package and class name select the one service to bind, and
            // BIND_AUTO_CREATE starts it if it is not running.
            startIntent.setAction("com.huawei.android.hicloud.sync.gensynclogicservice");
            startIntent.setClassName(
                    "com.huawei.hidisk",
                    "com.huawei.android.hicloud.sync.service.aidl.GenSyncLogicService");
            isBound = context.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            HwNotePadLog.error(
                    "GenSyncServiceProtocol",
                    CommonUtils.newBuilderFrom("Gen doBindService exception: Call app SyncEnd, ")
                            .append(e.getMessage())
                            .toString());
            // A failed bind ends the app's sync through notifySyncEnd, subject to needSyncEnd,
            // when a listener exists.
            if (syncListener != null) {
                notifySyncEnd("Gen doBindService exception");
            }
        }
    }

    protected void executeProtocol(
            IServiceProtocol protocol, boolean keepBound, ISyncServiceCallback callback) {
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                CommonUtils.newBuilderFrom("Gen serviceConnection: isServiceConnected = ")
                        .append(serviceConnected)
                        .toString());
        // On a live connection the protocol runs now. A RemoteException other than the too-large
        // case falls back to bindCloudService with the same protocol. Any other exception is only
        // logged, and that protocol is not run again.
        if (serviceConnected) {
            try {
                onCloudServiceConnected(protocol, keepBound, callback);
            } catch (RemoteException e) {
                HwNotePadLog.warn(
                        "GenSyncServiceProtocol",
                        CommonUtils.newBuilderFrom("Gen serviceConnection exception : ").append(e.toString()).toString());
                bindCloudService(protocol, keepBound, callback);
            } catch (Exception e) {
                HwNotePadLog.error(
                        "GenSyncServiceProtocol",
                        CommonUtils.newBuilderFrom("Gen serviceConnection error: Exception: ")
                                .append(e.getMessage())
                                .toString());
            }
            return;
        }
        bindCloudService(protocol, keepBound, callback);
    }

    /**
     * Maps 0 from SyncTypeProvider to 2 and returns any other value as it is: 0 gives 2, and 3
     * gives 3.
     */
    final int getDefaultSyncType() {
        int syncType = SyncTypeProvider.getSyncType();
        if (syncType == 0) {
            syncType = 2;
        }
        return syncType;
    }

    public void getStructData(
            String syncType, String dataType, List<String> dataTypeList, ISyncServiceCallback callback) {
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                CommonUtils.buildString(
                                "Gen Get struct data, type = ",
                                syncType,
                                ", dataType = ",
                                dataType,
                                ", list size = ")
                        .append(dataTypeList.size())
                        .toString());
        // keepBound true leaves the binding in place after the request.
        executeProtocol(
                new GetStructDataProtocol(this, callback, syncType, dataType, dataTypeList),
                true,
                callback);
    }

    /**
     * Wraps the binder only when no proxy is held, so a binder from a later connection is ignored
     * until onServiceDisconnected clears the field.
     */
    protected void onServiceConnected(IBinder binder) {
        if (syncService == null) {
            HwNotePadLog.info("GenSyncServiceProtocol", "Gen bindCloudService onServiceConnected new syncService");
            syncService = IGenSyncService.Stub.asInterface(binder);
        }
    }

    protected void onServiceDisconnected() {
        syncService = null;
    }

    /**
     * Synchronized, unlike most entry points. The version it stores affects JSON built later by
     * syncDataToJson, so it has to run before batched uploads or saves that need the extra fields.
     */
    public synchronized void fetchHisyncNewVersion(ISyncServiceCallback callback) {
        executeProtocol(new GetHisyncVersionProtocol(this, callback), true, callback);
    }

    /**
     * Turns each file into an object with id, unstruct_uuid, name and hash. A null list gives an
     * empty array, and two files give an array of two objects in list order.
     */
    JSONArray unstructToJson(List<UnstructData> fileList) throws JSONException {
        JSONArray array = new JSONArray();
        if (fileList == null) {
            return array;
        }
        for (int i = 0; i < fileList.size(); i++) {
            UnstructData fileData = fileList.get(i);
            JSONObject object = new JSONObject();
            object.put("id", fileData.getId());
            object.put("unstruct_uuid", fileData.getUnstruct_uuid());
            object.put("name", fileData.getName());
            object.put("hash", fileData.getHash());
            array.put(object);
        }
        return array;
    }

    /**
     * Only acts while isBound is true, and an unregister failure is logged but still clears
     * callbackRegistered. Each non-null connection is unbound; then needSyncEnd, serviceConnected,
     * isBound and the proxy are reset and the list is cleared. With an empty list none of these
     * resets run. Any exception, for example from unbindService, is logged and leaves the
     * remaining steps undone.
     */
    public void doUnbindService(ISyncServiceCallback callback) {
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                CommonUtils.newBuilderFrom("Gen doUnbindService, mIsBound: ").append(isBound).toString());
        try {
            if (isBound) {
                if (callbackRegistered && syncService != null) {
                    try {
                        HwNotePadLog.info("GenSyncServiceProtocol", "Gen unregisterCallback");
                        syncService.unregisterCallback(callback, appId);
                    } catch (RemoteException e) {
                        HwNotePadLog.error("GenSyncServiceProtocol", "Gen unregisterCallback error");
                    }
                    callbackRegistered = false;
                }
                HwNotePadLog.info(
                        "GenSyncServiceProtocol",
                        new StringBuilder()
                                .append("Gen all serviceConnection list size = ")
                                .append(serviceConnections.size())
                                .toString());
                if (!serviceConnections.isEmpty()) {
                    HwNotePadLog.info("GenSyncServiceProtocol", "Gen doUnbindServiceList");
                    for (ServiceConnection connection : serviceConnections) {
                        if (connection != null) {
                            HwNotePadLog.info("GenSyncServiceProtocol", "Gen doUnbindService item");
                            if (context != null) {
                                context.unbindService(connection);
                            } else {
                                HwNotePadLog.info("GenSyncServiceProtocol", "Gen doUnbindServiceList mcontext is null");
                            }
                        } else {
                            HwNotePadLog.debug(
                                    "GenSyncServiceProtocol", "Gen doUnbindServiceList->connection item is null");
                        }
                    }
                    // Clearing needSyncEnd makes the next notifySyncEnd, such as one from
                    // handleServiceFailure after this deliberate unbind, skip onSyncEnd once.
                    needSyncEnd = false;
                    serviceConnected = false;
                    isBound = false;
                    onServiceDisconnected();
                    serviceConnections.clear();
                } else {
                    HwNotePadLog.debug("GenSyncServiceProtocol", "Gen doUnbindServiceList->connection list is empty");
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionSync(
                    e, CommonUtils.newBuilderFrom("Gen doUnbindService failed , e = "), "GenSyncServiceProtocol");
        }
    }

    public synchronized void startSync(
            String syncType,
            String dataType,
            String dataKey,
            List<CtagInfoCompatible> ctagInfoList,
            int dataMode,
            int requestTag,
            ISyncServiceCallback callback) {
        executeProtocol(
                new StartSyncProtocol(
                        this,
                        dataMode,
                        requestTag,
                        callback,
                        dataType,
                        ctagInfoList,
                        syncType,
                        dataKey),
                true,
                callback);
    }

    public void uploadData(
            String syncType,
            String dataType,
            List<SyncDataCompatible> addList,
            List<SyncDataCompatible> updateList,
            List<UnstructData> fileList,
            List<String> deleteList,
            boolean all,
            ISyncServiceCallback callback) {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen uploadData");
        executeProtocol(
                new UploadDataProtocol(
                        this,
                        syncType,
                        dataType,
                        addList,
                        updateList,
                        fileList,
                        deleteList,
                        all),
                true,
                callback);
    }

    /**
     * Builds the upload payload: the first list goes under add, the second under modify, the files
     * under localFile, and the delete keys as their toString text under delete. For an ArrayList
     * holding a and b, delete becomes the string [a, b]. deleteList must be non-null.
     */
    byte[] buildUploadJson(
            List<SyncDataCompatible> modifyList,
            List<SyncDataCompatible> deleteDataList,
            List<UnstructData> failedFileList,
            List<String> deleteList)
            throws JSONException, UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        object.put("add", syncDataToJson(modifyList));
        object.put("modify", syncDataToJson(deleteDataList));
        object.put("localFile", unstructToJson(failedFileList));
        object.put("delete", deleteList.toString());
        return object.toString().getBytes("UTF-8");
    }

    /**
     * Each record carries its identity, etag, data, uuid, status and hash, plus three nested file
     * arrays from unstructToJson; a null list gives an empty array.
     */
    private JSONArray syncDataToJson(List<? extends SyncData> dataList) throws JSONException {
        JSONArray array = new JSONArray();
        if (dataList == null) {
            return array;
        }
        for (int i = 0; i < dataList.size(); i++) {
            SyncData syncData = dataList.get(i);
            JSONObject record = new JSONObject();
            List<UnstructData> fileList = syncData.getFileList();
            List<UnstructData> downFileList = syncData.getDownFileList();
            List<UnstructData> deleteFileList = syncData.getDeleteFileList();
            JSONArray fileArray = unstructToJson(fileList);
            JSONArray downArray = unstructToJson(downFileList);
            JSONArray deleteArray = unstructToJson(deleteFileList);
            record.put("luid", syncData.getLuid());
            record.put("guid", syncData.getGuid());
            record.put("unstruct_uuid", syncData.getUnstruct_uuid());
            record.put("etag", syncData.getEtag());
            record.put("data", syncData.getData());
            record.put("uuid", syncData.getUuid());
            record.put("status", syncData.getStatus());
            record.put("hash", syncData.getHash());
            record.put("downFileList", downArray);
            record.put("deleteFileList", deleteArray);
            record.put("filelist", fileArray);
            // The extra fields depend on the stored service version: 103 omits them, 104 includes
            // them, and the default 0 omits them until the version has been fetched.
            if (hisyncNewVersion >= 104) {
                record.put("recycleStatus", syncData.getRecycleStatus());
                record.put("recycleTime", syncData.getRecycleTime());
                record.put("version", syncData.getVersion());
            }
            array.put(record);
        }
        return array;
    }

    public void saveSyncResult(
            String syncType,
            String dataType,
            List<SyncData> succData,
            List<String> failCtagKeys,
            boolean upload,
            ISyncServiceCallback callback) {
        executeProtocol(
                new SaveSyncResultProtocol(this, syncType, dataType, upload, succData, failCtagKeys),
                true,
                callback);
    }

    /**
     * Only the saveData array is always present. deleteList appears as the list's toString text
     * and is left out entirely when failCtagKeys is null.
     */
    byte[] buildSaveJson(
            List<SyncData> succData, List<String> failCtagKeys)
            throws JSONException, UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        object.put("saveData", syncDataToJson(succData));
        if (failCtagKeys != null) {
            object.put("deleteList", failCtagKeys.toString());
        }
        return object.toString().getBytes("UTF-8");
    }

    public void downUnstructFile(
            String syncType, String dataType, List<UnstructData> fileList, ISyncServiceCallback callback) {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen downUnstructFile");
        // Re-arms the end-of-sync notice before the download, undoing any earlier clear.
        needSyncEnd = true;
        executeProtocol(
                new DownUnstructFileProtocol(this, syncType, dataType, fileList), true, callback);
    }

    public void reportInfo(
            String syncType, String reportJson, boolean keepBound, ISyncServiceCallback callback) {
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                "Gen report: syncType = " + syncType + ", reportJson = " + reportJson);
        // The only entry point where the caller picks keepBound; false makes
        // onCloudServiceConnected unbind right after the report when the connection is already
        // live.
        executeProtocol(new ReportInfoProtocol(this, syncType, reportJson), keepBound, callback);
    }

    /**
     * Sends event 10014 to the callback with the delay stored under timeOut; a RemoteException is
     * logged and not rethrown.
     */
    public static void sendTimeOutMessage(ISyncServiceCallback callback, long delay) {
        try {
            HwNotePadLog.info("GenSyncServiceProtocol", "Gen sendTimeOutMessage");
            Bundle data = new Bundle();
            data.putLong("timeOut", delay);
            callback.handlerEventMsg(10014, 0, 0, data);
        } catch (RemoteException e) {
            HwNotePadLog.error(
                    "GenSyncServiceProtocol",
                    CommonUtils.newBuilderFrom("Gen sendTimeOutMessage error: ").append(e.getMessage()).toString());
        }
    }

    void notifySyncEnd(String reason) {
        // needSyncEnd false suppresses exactly one notice: the call logs, sets the flag back to
        // true, and the following call reaches onSyncEnd. syncListener is not null-checked here,
        // and both callers in this class check it first.
        if (needSyncEnd) {
            CommonUtils.logConcatSync(reason, "Gen : Call app SyncEnd", "GenSyncServiceProtocol");
            syncListener.onSyncEnd();
        } else {
            CommonUtils.logConcatSync(reason, "Gen : no need EndSync", "GenSyncServiceProtocol");
            needSyncEnd = true;
        }
    }

    /**
     * Drops the dead binder and its callback registration, then ends the app's sync through the
     * listener (unless an unbind cleared needSyncEnd first).
     */
    void handleServiceFailure(String reason) {
        HwNotePadLog.warn("GenSyncServiceProtocol", "Gen service failure: ", reason);
        onServiceDisconnected();
        // Cleared so the next onCloudServiceConnected registers the callback again on the new
        // proxy.
        callbackRegistered = false;
        if (syncListener != null) {
            notifySyncEnd(reason);
        }
    }

    public void endSync(
            String syncType,
            String dataType,
            List<String> dataTypeList,
            List<String> dataTypeResultList,
            ISyncServiceCallback callback) {
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                CommonUtils.newBuilderConcat("Gen endSync, syncType = ", syncType, ", dataTypeList = ")
                        .append(dataTypeList.toString())
                        .append(", dataTypeResultList = ")
                        .append(dataTypeResultList.toString())
                        .toString());
        executeProtocol(
                new EndSyncProtocol(this, syncType, dataType, dataTypeList, dataTypeResultList),
                true,
                callback);
    }

    public void getStructDataCount(
            String tag, List<String> typeList, ISyncServiceCallback callback) {
        HwNotePadLog.info("GenSyncServiceProtocol", "gen getStructDataCount");
        // Cleared before the request, so the next notifySyncEnd skips onSyncEnd once.
        needSyncEnd = false;
        executeProtocol(new GetStructDataCountProtocol(this, tag, typeList), true, callback);
    }
}
