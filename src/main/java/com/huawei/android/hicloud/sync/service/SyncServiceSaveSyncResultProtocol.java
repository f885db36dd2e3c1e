/*
 * Carries one saveSyncResult call to the sync service. The constructor captures the arguments and
 * execute sends them in a single call. When that payload is too large, handleTranDataTooLarge has
 * the service build one list from the data and extra lists and hands it to the inherited batching.
 * Each batch reaches executeBatches, which sends its hash key with a final flag of false, and a
 * closing call then passes an empty key with true.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class SyncServiceSaveSyncResultProtocol extends AbstractServiceProtocol {
    final List dataList;
    final String dataType;
    final List extraList;
    final boolean isUpload;
    final SyncService service;
    final String syncType;

    SyncServiceSaveSyncResultProtocol(SyncService service, String syncType, String dataType, boolean isUpload, List dataList, List extraList) {
        this.service = service;
        this.syncType = syncType;
        this.dataType = dataType;
        this.isUpload = isUpload;
        this.dataList = dataList;
        this.extraList = extraList;
    }

    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", CommonUtils.newBuilderFrom("saveSyncResult, syncType = ").append(this.syncType).append(", dataType = ").append(this.dataType).append(", isUpload = ").append(this.isUpload).toString());
        this.service.syncService.saveSyncResult(this.syncType, this.dataType, this.dataList, this.extraList, this.isUpload);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
        // Only this path checks the service for null; a null service is logged and the batch is
        // skipped without an exception.
        if (this.service.syncService != null) {
            this.service.syncService.saveSyncResultForTransTooLarge(this.syncType, this.dataType, hashKey, this.isUpload, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    public void handleTranDataTooLarge() {
        try {
            // Payload is too large for one call: send it in batches, then finish with an empty batch.
            sendInBatches(this.service.buildSaveSyncResultList(this.dataList, this.extraList));
            // The closing call uses the same arguments as each executeBatches call, except for its
            // empty key and a final flag of true.
            this.service.syncService.saveSyncResultForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isUpload, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            // Failures are logged and swallowed, so the caller gets no sign that the save did not
            // go through.
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("saveSyncResult error :"), "SyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("SyncServiceProtocol", "saveSyncResult error : JSONException");
        }
    }
}
