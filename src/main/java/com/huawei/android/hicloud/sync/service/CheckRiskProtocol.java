/*
 * Sends one risk check, made of a sync type, a data type and the risk type, level and code, to the
 * bound sync service. Before the call it sets a timeout on the caller's callback. It has no
 * batched path, so its two large-payload hooks are empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;

class CheckRiskProtocol extends AbstractServiceProtocol {
    final ISyncServiceCallback callback;
    final String dataType;
    final SyncService service;
    final int riskCode;
    final int riskLevel;
    final int riskType;
    final String syncType;

    CheckRiskProtocol(SyncService service, ISyncServiceCallback callback, String syncType, String dataType, int riskType, int riskLevel, int riskCode) {
        this.service = service;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.riskType = riskType;
        this.riskLevel = riskLevel;
        this.riskCode = riskCode;
    }

    public void execute() throws RemoteException {
        // The timeout is registered before checkRisk is issued, so it is already in force if the
        // remote side replies through the callback at once.
        SyncService.setCallbackTimeout(this.callback, 300000L);
        this.service.syncService.checkRisk(this.syncType, this.dataType, this.riskType, this.riskLevel, this.riskCode);
    }

    public void executeBatches(byte[] hashKey) throws RemoteException {
    }

    public void handleTranDataTooLarge() {
    }
}
