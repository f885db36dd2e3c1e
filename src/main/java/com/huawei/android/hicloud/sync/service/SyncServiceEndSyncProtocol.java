/*
 * Carries the arguments of one end-of-sync call to the sync service's remote interface and sends
 * them either in one call or, when the payload is too large for one transaction, in pieces.
 * execute passes the type and both lists straight to endSync. handleTranDataTooLarge builds one
 * combined list from the service and both lists and hands it to the inherited batching;
 * executeBatches is the per-batch call.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class SyncServiceEndSyncProtocol extends AbstractServiceProtocol {
    final List dataList;
    final List extraList;
    final SyncService service;
    final String syncType;

    SyncServiceEndSyncProtocol(SyncService service, String syncType, List dataList, List extraList) {
        this.service = service;
        this.syncType = syncType;
        this.dataList = dataList;
        this.extraList = extraList;
    }

    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "endSync");
        this.service.syncService.endSync(this.syncType, this.dataList, this.extraList);
    }

    /**
     * Each batch goes out with the flag false; only the closing call in handleTranDataTooLarge
     * passes true.
     */
    public void executeBatches(byte[] hashKey) throws RemoteException {
        if (this.service.syncService != null) {
            this.service.syncService.endSyncForTransTooLarge(this.syncType, hashKey, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    public void handleTranDataTooLarge() {
        try {
            // Payload is too large for one call: send it in batches, then finish with an empty batch.
            sendInBatches(SyncService.buildEndSyncList(this.service, this.dataList, this.extraList));
            this.service.syncService.endSyncForTransTooLarge(this.syncType, new byte[0], true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            // Failures are logged and not rethrown, so the closing call is skipped if any batch
            // fails.
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("endSync error :"), "SyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("SyncServiceProtocol", "endSync error : JSONException");
        }
    }
}
