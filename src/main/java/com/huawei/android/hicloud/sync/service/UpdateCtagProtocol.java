/*
 * Logs and then asks the sync service to update the ctag for one sync type and data type. It
 * implements IServiceProtocol directly rather than extending AbstractServiceProtocol, and its
 * batch hooks are empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.log.HwNotePadLog;

class UpdateCtagProtocol implements IServiceProtocol {
    final String dataType;
    final SyncService service;
    final String syncType;

    UpdateCtagProtocol(SyncService service, String syncType, String dataType) {
        this.service = service;
        this.syncType = syncType;
        this.dataType = dataType;
    }

    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "updateCtag");
        this.service.syncService.updateCtag(this.syncType, this.dataType);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
    }

    public void handleTranDataTooLarge() {
    }
}
