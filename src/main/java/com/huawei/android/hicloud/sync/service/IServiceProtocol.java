/*
 * Contract for a sync service request: direct call, batched call and a too-large handler.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

interface IServiceProtocol {
    void execute() throws RemoteException;

    void executeBatches(byte[] data) throws RemoteException;

    void handleTranDataTooLarge();
}
