/*
 * Uploads the data, extra, meta and key lists for one sync type and data type, together with an
 * upload flag, using the V104 service call. execute sends them directly in one call. For a
 * too-large payload, handleTranDataTooLarge builds the merged list with
 * SyncService.buildUploadDataV104List and passes it to sendInBatches. Its batch and closing calls
 * go through uploadDataV102ForTransTooLarge, the same method the V102 protocol uses, with false
 * for each batch and true for the final call.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataV104Protocol extends AbstractServiceProtocol {
    final List dataList;
    final String dataType;
    final List extraList;
    final boolean isUpload;
    final List keyList;
    final List metaList;
    final SyncService service;
    final String syncType;

    UploadDataV104Protocol(SyncService service, String syncType, String dataType, List dataList, List extraList, List metaList, List keyList, boolean isUpload) {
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
        HwNotePadLog.info("SyncServiceProtocol", "uploadDataV104");
        this.service.syncService.uploadDataV104(this.syncType, this.dataType, this.dataList, this.extraList, this.metaList, this.keyList, this.isUpload);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
        // Only the batch path guards against a null syncService. A null one logs an error and
        // skips this key.
        if (this.service.syncService != null) {
            this.service.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, hashKey, this.isUpload, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    public void handleTranDataTooLarge() {
        try {
            // Payload is too large for one call: send it in batches, then finish with an empty batch.
            sendInBatches(SyncService.buildUploadDataV104List(this.service, this.dataList, this.extraList, this.metaList, this.keyList));
            // The closing call with an empty key and true runs only after sendInBatches returns
            // normally; any exception skips it.
            this.service.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isUpload, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            // RemoteException and UnsupportedEncodingException are logged through the shared
            // helper, while JSONException gets a plain error line. Neither is rethrown.
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("uploadDataV104 error: "), "SyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("SyncServiceProtocol", "uploadDataV104 error: JSONException");
        }
    }
}
