/*
 * Fetches the sync service's new version number, keeps it on the shared SyncService as newVersion,
 * and reports it to the caller through the callback under event code 10011. The batching hooks do
 * nothing, so execute is the only path that does any work.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

class GetNewVersionTask extends AbstractServiceProtocol {
    final SyncService service;

    final ISyncServiceCallback callback;

    GetNewVersionTask(SyncService service, ISyncServiceCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "getHisyncNewVersion");
        // Sets the 300000 callback timeout before the remote call is made.
        SyncService.setCallbackTimeout(this.callback, 300000L);
        this.service.newVersion = this.service.syncService.getHisyncNewVersion();
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 0);
        bundle.putInt("hicloud_new_version", this.service.newVersion);
        // resultCode is always 0 here, because a RemoteException from the remote call leaves
        // execute before this line is reached.
        this.callback.handlerEventMsg(10011, 0, 0, bundle);
    }

    @Override
    public void executeBatches(byte[] info) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
