package com.huawei.android.hicloud.sync.service;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.CtagInfoCompatible;
import com.huawei.android.hicloud.sync.service.aidl.ISyncService;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud sync SDK's SyncService client (the older, per-app sync service). Here no
 * cloud account is signed in and the cloud app's service is never bound, so syncService stays null
 * and isConnected answers false; the JSON builders the protocols use for batched sends do their
 * real work.
 */
public class SyncService {
    private static final String TAG = "SyncService";

    /** Event id the caller's callback treats as "arm a timeout". */
    private static final int EVENT_TIMEOUT = 10014;

    /** The bound remote service; null, as this stand-in binds none. */
    ISyncService syncService;

    /** Cloud app version fetched by GetNewVersionTask; 0 until then. */
    int newVersion;

    private final Context context;

    public SyncService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Whether a remote sync service is bound; never, here. */
    public boolean isConnected() {
        return syncService != null;
    }

    /** Asks the callback to time out after delay ms (event 10014); remote failures are logged. */
    public static void setCallbackTimeout(ISyncServiceCallback callback, long delay) {
        if (callback == null) {
            return;
        }
        try {
            Bundle data = new Bundle();
            data.putLong("timeOut", delay);
            callback.handlerEventMsg(EVENT_TIMEOUT, 0, 0, data);
        } catch (RemoteException e) {
            HwNotePadLog.error(TAG, "setCallbackTimeout error: ", e.getMessage());
        }
    }

    /** Logs a connection event of the given service. */
    public static void logEvent(SyncService service, String event) {
        HwNotePadLog.info(TAG, event, ", connected: ", service != null && service.isConnected());
    }

    static JSONArray buildCtagInfosJson(SyncService service, List ctagInfos) throws JSONException {
        return toJsonArray(ctagInfos);
    }

    static JSONArray buildDownUnstructFileJson(SyncService service, List fileList) throws JSONException {
        return toJsonArray(fileList);
    }

    static byte[] buildEndSyncList(SyncService service, List dataList, List extraList)
            throws JSONException, UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        object.put("dataList", toJsonArray(dataList));
        object.put("extraList", toJsonArray(extraList));
        return object.toString().getBytes("UTF-8");
    }

    static byte[] buildEndSyncV100List(SyncService service, List dataList, List extraList, List metaList)
            throws JSONException, UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        object.put("dataList", toJsonArray(dataList));
        object.put("extraList", toJsonArray(extraList));
        object.put("metaList", toJsonArray(metaList));
        return object.toString().getBytes("UTF-8");
    }

    static byte[] buildUploadDataList(SyncService service, List dataList, List extraList, List metaList)
            throws JSONException, UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        object.put("add", toJsonArray(dataList));
        object.put("modify", toJsonArray(extraList));
        object.put("delete", toJsonArray(metaList));
        return object.toString().getBytes("UTF-8");
    }

    static byte[] buildUploadDataV102List(SyncService service, List dataList, List extraList, List metaList,
            List keyList) throws JSONException, UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        object.put("add", toJsonArray(dataList));
        object.put("modify", toJsonArray(extraList));
        object.put("delete", toJsonArray(metaList));
        object.put("keys", toJsonArray(keyList));
        return object.toString().getBytes("UTF-8");
    }

    static byte[] buildUploadDataV104List(SyncService service, List dataList, List extraList, List metaList,
            List keyList) throws JSONException, UnsupportedEncodingException {
        return buildUploadDataV102List(service, dataList, extraList, metaList, keyList);
    }

    byte[] buildSaveSyncResultList(List dataList, List extraList)
            throws JSONException, UnsupportedEncodingException {
        JSONObject object = new JSONObject();
        object.put("saveData", toJsonArray(dataList));
        object.put("deleteList", toJsonArray(extraList));
        return object.toString().getBytes("UTF-8");
    }

    /** Writes each known SDK value as a JSON object and anything else as its text; null gives []. */
    private static JSONArray toJsonArray(List list) throws JSONException {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (Object item : list) {
            array.put(toJson(item));
        }
        return array;
    }

    private static Object toJson(Object item) throws JSONException {
        if (item instanceof UnstructData) {
            UnstructData file = (UnstructData) item;
            JSONObject object = new JSONObject();
            object.put("id", file.getId());
            object.put("unstruct_uuid", file.getUnstruct_uuid());
            object.put("name", file.getName());
            object.put("hash", file.getHash());
            return object;
        }
        if (item instanceof SyncData) {
            SyncData data = (SyncData) item;
            JSONObject object = new JSONObject();
            object.put("luid", data.getLuid());
            object.put("guid", data.getGuid());
            object.put("unstruct_uuid", data.getUnstruct_uuid());
            object.put("etag", data.getEtag());
            object.put("data", data.getData());
            object.put("uuid", data.getUuid());
            object.put("status", data.getStatus());
            object.put("hash", data.getHash());
            object.put("recycleStatus", data.getRecycleStatus());
            object.put("recycleTime", data.getRecycleTime());
            object.put("version", data.getVersion());
            object.put("filelist", toJsonArray(data.getFileList()));
            object.put("downFileList", toJsonArray(data.getDownFileList()));
            object.put("deleteFileList", toJsonArray(data.getDeleteFileList()));
            return object;
        }
        if (item instanceof CtagInfoCompatible) {
            CtagInfoCompatible ctag = (CtagInfoCompatible) item;
            JSONObject object = new JSONObject();
            object.put("ctagName", ctag.getCtagName());
            object.put("ctagValue", ctag.getCtagValue());
            return object;
        }
        return item == null ? JSONObject.NULL : String.valueOf(item);
    }
}
