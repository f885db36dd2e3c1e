/*
 * Sends the end-of-sync call for one sync type, with its data, extra and meta lists, to the sync
 * service. execute makes a single direct call. When the payload is too large,
 * handleTranDataTooLarge merges the three lists through SyncService.buildEndSyncV100List, passes
 * the result to sendInBatches, and then makes a closing endSyncForTransTooLarge call.
 * executeBatches sends one hashKey with the final flag set to false.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.common.util2.CommonUtils;

import app.log.HwNotePadLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class EndSyncV100Protocol extends AbstractServiceProtocol {
    final List dataList;
    final List extraList;
    final List metaList;
    final SyncService service;
    final String syncType;

    EndSyncV100Protocol(SyncService service, String syncType, List dataList, List extraList, List metaList) {
        this.service = service;
        this.syncType = syncType;
        this.dataList = dataList;
        this.extraList = extraList;
        this.metaList = metaList;
    }

    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "endSyncV100");
        this.service.syncService.endSyncV100(this.syncType, this.dataList, this.extraList, this.metaList);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
        // Only the batch path checks syncService for null. If it is null, an error is logged and
        // this key is not sent.
        if (this.service.syncService != null) {
            this.service.syncService.endSyncForTransTooLarge(this.syncType, hashKey, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    public void handleTranDataTooLarge() {
        try {
            // Payload is too large for one call: send it in batches, then finish with an empty batch.
            sendInBatches(SyncService.buildEndSyncV100List(this.service, this.dataList, this.extraList, this.metaList));
            // The closing call uses an empty key and true. It is skipped if building or sending
            // the batches throws, because control jumps straight to the catch blocks.
            this.service.syncService.endSyncForTransTooLarge(this.syncType, new byte[0], true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            // Failures are logged, not rethrown, so the caller gets no signal that the batched
            // end-sync did not complete.
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("endSyncV100 error :"), "SyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("SyncServiceProtocol", "endSyncV100 error : JSONException");
        }
    }
}
