package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import java.util.Arrays;

/**
 * Stand-in for the cloud sync SDK's AbstractServiceProtocol: an IServiceProtocol with the helper
 * that sends a payload too large for one binder call as a run of chunks through executeBatches.
 */
abstract class AbstractServiceProtocol implements IServiceProtocol {
    /** Largest chunk sent in one binder call, well below the binder transaction limit. */
    static final int BATCH_SIZE = 256 * 1024;

    /**
     * Sends data in order, BATCH_SIZE bytes at a time; the caller sends the closing empty chunk.
     */
    protected void sendInBatches(byte[] data) throws RemoteException {
        if (data == null) {
            return;
        }
        for (int start = 0; start < data.length; start += BATCH_SIZE) {
            int end = Math.min(data.length, start + BATCH_SIZE);
            executeBatches(Arrays.copyOfRange(data, start, end));
        }
    }
}
