/*
 * Carries one uploadData call, with its data, extra and meta lists, to the sync service, and
 * execute sends it in a single call. For a payload that is too large, handleTranDataTooLarge has
 * SyncService.buildUploadDataList combine the three lists and hands the result to the inherited
 * batching. Each batch goes out through executeBatches with its hash key and false, and the
 * sequence ends with an empty key and true.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class SyncServiceUploadDataProtocol extends AbstractServiceProtocol {
    final List dataList;
    final String dataType;
    final List extraList;
    final boolean isUpload;
    final List metaList;
    final SyncService service;
    final String syncType;

    SyncServiceUploadDataProtocol(SyncService service, String syncType, String dataType, List dataList, List extraList, List metaList, boolean isUpload) {
        this.service = service;
        this.syncType = syncType;
        this.dataType = dataType;
        this.dataList = dataList;
        this.extraList = extraList;
        this.metaList = metaList;
        this.isUpload = isUpload;
    }

    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "uploadData");
        this.service.syncService.uploadData(this.syncType, this.dataType, this.dataList, this.extraList, this.metaList, this.isUpload);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
        // Unlike execute, this checks the service first; a null service logs and drops this batch.
        if (this.service.syncService != null) {
            this.service.syncService.uploadDataForTransTooLarge(this.syncType, this.dataType, hashKey, this.isUpload, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    public void handleTranDataTooLarge() {
        try {
            // Payload is too large for one call: send it in batches, then finish with an empty batch.
            sendInBatches(SyncService.buildUploadDataList(this.service, this.dataList, this.extraList, this.metaList));
            this.service.syncService.uploadDataForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isUpload, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            // RemoteException and UnsupportedEncodingException are logged with the exception
            // itself, but JSONException only with a fixed message, so its detail is lost.
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("uploadData error :"), "SyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("SyncServiceProtocol", "uploadData error : JSONException");
        }
    }
}
