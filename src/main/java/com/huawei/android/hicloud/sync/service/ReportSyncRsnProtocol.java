/*
 * Passes a reason code and a detail string for one sync type and data type straight to the sync
 * service in a single call. It defines no batching, so both large-payload hooks do nothing, and a
 * too-large payload is not split here.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class ReportSyncRsnProtocol extends AbstractServiceProtocol {
    final String dataType;
    final String reasonCode;
    final String reasonDetail;
    final SyncService service;
    final String syncType;

    ReportSyncRsnProtocol(SyncService service, String syncType, String dataType, String reasonCode, String detail) {
        this.service = service;
        this.syncType = syncType;
        this.dataType = dataType;
        this.reasonCode = reasonCode;
        this.reasonDetail = detail;
    }

    public void execute() throws RemoteException {
        this.service.syncService.reportSyncRsn(this.syncType, this.dataType, this.reasonCode, this.reasonDetail);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
    }

    public void handleTranDataTooLarge() {
    }
}
