/*
 * Asks the remote sync service for exceed-limit counts for one data type and its ctag list.
 * execute makes a one-way call that takes no callback and returns nothing, and both batching hooks
 * are empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import app.log.HwNotePadLog;

import java.util.List;

class GetExceedLimitNumTask extends AbstractServiceProtocol {
    final SyncService service;

    final String dataType;

    final List ctagInfos;

    GetExceedLimitNumTask(SyncService service, String dataType, List ctagInfos) {
        this.service = service;
        this.dataType = dataType;
        this.ctagInfos = ctagInfos;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("SyncServiceProtocol", "getExceedLimitNum from server");
        // The stored ctag list is passed through as it was given to the constructor.
        this.service.syncService.getExceedLimitNum(this.dataType, this.ctagInfos);
    }

    @Override
    public void executeBatches(byte[] info) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
