/*
 * Uploads the data, extra, meta and key lists for one sync type and data type to the sync service,
 * with a flag telling the service whether this is an upload. execute sends everything in one
 * direct call. handleTranDataTooLarge is the fallback for a too-large payload: it merges the four
 * lists with SyncService.buildUploadDataV102List, hands the result to sendInBatches, and finishes
 * with a closing uploadDataV102ForTransTooLarge call. executeBatches forwards a single hashKey
 * with the final flag set to false.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataV102Protocol extends AbstractServiceProtocol {
    final List dataList;
    final String dataType;
    final List extraList;
    /**
     * This flag is passed unchanged to the direct call, to every batch call and to the closing
     * call, so all parts of one transfer agree on it.
     */
    final boolean isUpload;
    final List keyList;
    final List metaList;
    final SyncService service;
    final String syncType;

    UploadDataV102Protocol(SyncService service, String syncType, String dataType, List dataList, List extraList, List metaList, List keyList, boolean isUpload) {
        this.service = service;
        this.syncType = syncType;
        this.dataType = dataType;
        this.dataList = dataList;
        this.extraList = extraList;
        this.metaList = metaList;
        this.keyList = keyList;
        this.isUpload = isUpload;
    }

    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "uploadDataV102");
        this.service.syncService.uploadDataV102(this.syncType, this.dataType, this.dataList, this.extraList, this.metaList, this.keyList, this.isUpload);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
        // The batch path checks syncService for null. If it is null, an error is logged and this
        // key is dropped without any exception.
        if (this.service.syncService != null) {
            this.service.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, hashKey, this.isUpload, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    public void handleTranDataTooLarge() {
        try {
            // Payload is too large for one call: send it in batches, then finish with an empty batch.
            sendInBatches(SyncService.buildUploadDataV102List(this.service, this.dataList, this.extraList, this.metaList, this.keyList));
            // The empty key with true marks the last call of the batched transfer. It runs only if
            // building and sending the batches did not throw.
            this.service.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isUpload, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            // Errors are only logged, so a failed batched upload is not reported back to whoever
            // invoked this protocol.
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("uploadDataV102 error: "), "SyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("SyncServiceProtocol", "uploadDataV102 error: JSONException");
        }
    }
}
