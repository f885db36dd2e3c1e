/*
 * Reads the sync service's version code and hands it to the callback as hicloud_old_version under
 * event code 10010. Unlike the new-version task, it stores nothing on SyncService, and both
 * batching hooks are empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

class GetOldVersionTask extends AbstractServiceProtocol {
    final SyncService service;

    final ISyncServiceCallback callback;

    GetOldVersionTask(SyncService service, ISyncServiceCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "getHiCloudOldVersion");
        SyncService.setCallbackTimeout(this.callback, 300000L);
        // If this remote call throws a RemoteException, the exception leaves execute and the
        // callback is never invoked.
        int hiCloudOldVersion = this.service.syncService.getHisyncVersionCode();
        Bundle bundle = new Bundle();
        // resultCode is fixed at 0, and the only sign of failure is the thrown exception.
        bundle.putInt("resultCode", 0);
        bundle.putInt("hicloud_old_version", hiCloudOldVersion);
        this.callback.handlerEventMsg(10010, 0, 0, bundle);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] info) throws RemoteException {
    }
}
