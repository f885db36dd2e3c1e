/*
 * Carries one download request for unstructured files to the remote sync service held in
 * SyncService.syncService. execute reports the SDK version and then sends the whole data list in
 * one call. When that payload is too large, handleTranDataTooLarge encodes the list as JSON text
 * in UTF-8, gives the bytes to the inherited sendInBatches and then closes the transfer with an
 * empty final chunk.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.common.util2.CommonUtils;

import com.huawei.android.hicloud.sync.logic.SyncTypeProvider;
import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * Carries a downUnstructFile call; the SDK version is reported before each single call.
 */
class SyncServiceDownUnstructFileProtocol extends AbstractServiceProtocol {
    /**
     * A raw List that is passed unchanged to the single call and to the JSON builder.
     */
    final List dataList;
    final String dataType;
    final SyncService service;
    final String syncType;

    SyncServiceDownUnstructFileProtocol(SyncService service, String syncType, String dataType, List dataList) {
        this.service = service;
        this.syncType = syncType;
        this.dataType = dataType;
        this.dataList = dataList;
    }

    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "downUnstructFile");
        // The version is reported first so the remote side has it before the download request.
        int sdkVersionCode = SyncTypeProvider.getSyncType();
        // A value of 0 is reported as version code 2.
        if (sdkVersionCode == 0) {
            sdkVersionCode = 2;
        }
        this.service.syncService.reportSDKVersionCode(sdkVersionCode);
        // The sync type, data type and list go out exactly as they were given to the constructor.
        this.service.syncService.downUnstructFile(this.syncType, this.dataType, this.dataList);
    }

    /**
     * Chunk sent with the final flag false; a null remote service logs and drops it.
     */
    public void executeBatches(byte[] hashKey) throws RemoteException {
        // Unlike the other calls in this class, this one checks for a missing remote service;
        // without one, the chunk is logged and dropped.
        if (this.service.syncService != null) {
            this.service.syncService.downUnstructFileForTransTooLarge(this.syncType, this.dataType, hashKey, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    /**
     * The payload is JSON encoded as UTF-8 bytes before it is split, and errors are only logged.
     */
    public void handleTranDataTooLarge() {
        // Any exception, whether in building the JSON, sending the batches or making the final
        // call, ends the method. After a failure the final empty chunk is therefore never sent.
        try {
            // Payload is too large for one call: send it in batches, then finish with an empty batch.
            sendInBatches(SyncService.buildDownUnstructFileJson(this.service, this.dataList).toString().getBytes("UTF-8"));
            // An empty chunk flagged final ends the batched download request.
            this.service.syncService.downUnstructFileForTransTooLarge(this.syncType, this.dataType, new byte[0], true);
        } catch (UnsupportedEncodingException | RemoteException e) {
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("downUnstructFile:"), "SyncServiceProtocol");
        } catch (JSONException e) {
            // For JSON errors only the type is logged, not the message or the stack.
            HwNotePadLog.error("SyncServiceProtocol", "downUnstructFile error : JSONException");
        }
    }
}
