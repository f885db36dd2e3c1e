/*
 * Forwards a report JSON string for one sync type to the service in a single call. Both batching
 * hooks are empty, so a report too large for one transaction is not resent.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class ReportInfoProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final String syncType;
    final String reportJson;

    ReportInfoProtocol(GenSyncServiceClient client, String syncType, String reportJson) {
        this.client = client;
        this.syncType = syncType;
        this.reportJson = reportJson;
    }

    @Override
    public void execute() throws RemoteException {
        client.syncService.reportInfo(syncType, reportJson);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {}

    @Override
    public void handleTranDataTooLarge() {}
}
