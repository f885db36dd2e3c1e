/*
 * Wraps an endSync request to the generic sync service: the constructor captures the package name,
 * sync tag and two lists, and execute() forwards them unchanged through the client's syncService.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.log.HwNotePadLog;

import java.util.List;

class EndSyncProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final String packageName;
    final String syncTag;
    final List dataList;
    final List resultList;

    EndSyncProtocol(GenSyncServiceClient client, String packageName, String syncTag, List dataList, List resultList) {
        this.client = client;
        this.packageName = packageName;
        this.syncTag = syncTag;
        this.dataList = dataList;
        this.resultList = resultList;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen endSync");
        client.syncService.endSync(packageName, syncTag, dataList, resultList);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {
        // Batched sending and the too-large case only log here, so this request has no fallback
        // path for oversized data.
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen endSync: executeBatches");
    }

    @Override
    public void handleTranDataTooLarge() {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen endSync: handleTranDataTooLarge");
    }
}
