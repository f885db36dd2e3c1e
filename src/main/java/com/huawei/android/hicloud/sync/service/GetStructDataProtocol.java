/*
 * Requests structured data for a sync type, data type and list of data types, after first sending
 * a timeout message of 300000 to the callback. If the request exceeds the binder limit, the list's
 * toString text goes as UTF-8 through the inherited sendInBatches. An empty payload flagged true
 * then finishes the transfer.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

class GetStructDataProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final ISyncServiceCallback callback;
    final String syncType;
    final String dataType;
    final List dataTypeList;

    GetStructDataProtocol(
            GenSyncServiceClient client,
            ISyncServiceCallback callback,
            String syncType,
            String dataType,
            List dataTypeList) {
        this.client = client;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.dataTypeList = dataTypeList;
    }

    @Override
    public void execute() throws RemoteException {
        // Sent before the remote call; the batched path in handleTranDataTooLarge does not send it
        // again.
        GenSyncServiceClient.sendTimeOutMessage(callback, 300000);
        client.syncService.getStructData(syncType, dataType, dataTypeList);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {
        IGenSyncService syncService = client.syncService;
        if (syncService != null) {
            syncService.getStructDataForTransTooLarge(syncType, dataType, data, false);
        } else {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen syncService is null");
        }
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            // This is plain toString text, not JSON: for an ArrayList of a and b it becomes [a,
            // b].
            byte[] rawBytes = dataTypeList.toString().getBytes("UTF-8");
            sendInBatches(rawBytes);
            client.syncService.getStructDataForTransTooLarge(syncType, dataType, new byte[0], true);
        } catch (UnsupportedEncodingException | RemoteException e) {
            CommonUtils.logExceptionSync(
                    e, CommonUtils.newBuilderFrom("Gen getStructData:"), "GenSyncServiceProtocol");
        }
    }
}
