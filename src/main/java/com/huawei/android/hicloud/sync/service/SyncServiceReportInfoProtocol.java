/*
 * Forwards a sync type and an info string to the sync service's reportInfo in one call; it has no
 * batched path, so executeBatches and handleTranDataTooLarge do nothing.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class SyncServiceReportInfoProtocol extends AbstractServiceProtocol {
    final String info;
    final SyncService service;
    final String syncType;

    SyncServiceReportInfoProtocol(SyncService service, String syncType, String info) {
        this.service = service;
        this.syncType = syncType;
        this.info = info;
    }

    public void execute() throws RemoteException {
        this.service.syncService.reportInfo(this.syncType, this.info);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
    }

    public void handleTranDataTooLarge() {
    }
}
