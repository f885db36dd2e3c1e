/*
 * Reads the sync service's new-version number, stores it on the client and reports it to the
 * callback as event 10011 with result code 0. It has no batched form, so a too-large transaction
 * only produces the client's warning.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

class GetHisyncVersionProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final ISyncServiceCallback callback;

    GetHisyncVersionProtocol(GenSyncServiceClient client, ISyncServiceCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen getHisyncNewVersion");
        GenSyncServiceClient.sendTimeOutMessage(callback, 300000);
        // Stored before the callback fires; syncDataToJson adds the recycle and version fields
        // only once this value reaches 104.
        client.hisyncNewVersion = client.syncService.getHisyncNewVersion();
        Bundle data = new Bundle();
        data.putInt("resultCode", 0);
        data.putInt("hicloud_new_version", client.hisyncNewVersion);
        callback.handlerEventMsg(10011, 0, 0, data);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {}

    @Override
    public void handleTranDataTooLarge() {}
}
