/*
 * Wraps a getStructDataNum request: the tag and data-type list given to the constructor are passed
 * unchanged through the client's syncService when execute() runs.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.log.HwNotePadLog;

import java.util.List;

class GetStructDataCountProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final String tag;
    final List dataTypes;

    GetStructDataCountProtocol(GenSyncServiceClient client, String tag, List dataTypes) {
        this.client = client;
        this.tag = tag;
        this.dataTypes = dataTypes;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen getStructDataCount from server");
        client.syncService.getStructDataNum(tag, dataTypes);
    }

    /**
     * Both hooks are empty, so batched sends and the too-large case have no effect for this
     * request.
     */
    @Override
    public void executeBatches(byte[] data) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
