/*
 * Starts a sync for one data type by handing the local ctag list, sync type, extra info, both mode
 * values and the grade type from SyncTypeProvider to the service. A timeout message of 300000 goes
 * to the callback first unless both mode values are 1. There is no batched form.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncTypeProvider;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.util.List;

class StartSyncProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final int syncMode;
    final int dataMode;
    final ISyncServiceCallback callback;
    final String dataType;
    final List ctagInfoList;
    final String syncType;
    final String extraInfo;

    StartSyncProtocol(
            GenSyncServiceClient client,
            int syncMode,
            int dataMode,
            ISyncServiceCallback callback,
            String dataType,
            List ctagInfoList,
            String syncType,
            String extraInfo) {
        this.client = client;
        this.syncMode = syncMode;
        this.dataMode = dataMode;
        this.callback = callback;
        this.dataType = dataType;
        this.ctagInfoList = ctagInfoList;
        this.syncType = syncType;
        this.extraInfo = extraInfo;
    }

    @Override
    public void execute() throws RemoteException {
        // Taken straight from the provider, unlike getDefaultSyncType, so a 0 stays 0 here.
        int gradeType = SyncTypeProvider.getSyncType();
        // The timeout is skipped only when both values are 1: modes 1 and 1 send nothing, while
        // modes 1 and 0 send it.
        if (syncMode != 1
                || dataMode != 1) {
            GenSyncServiceClient.sendTimeOutMessage(callback, 300000);
        }

        // ctagInfoList must be non-null, since its size is read here before the remote call.
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                CommonUtils.newBuilderFrom("Gen startSync, dataType: ")
                        .append(dataType)
                        .append(", local ctagInfo size = ")
                        .append(ctagInfoList.size())
                        .toString());
        client.syncService.startSync(
                syncType, dataType, extraInfo, ctagInfoList, syncMode, gradeType, dataMode);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {}

    @Override
    public void handleTranDataTooLarge() {}
}
