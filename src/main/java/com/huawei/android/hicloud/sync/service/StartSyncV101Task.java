/*
 * Starts a sync through the V101 entry point with a cursor value and the local ctag list. execute
 * reports the SDK version code unchanged, sets the callback timeout unless syncMode and
 * versionFlag are both 1, logs the list size and calls startSyncV101. Both batching hooks are
 * empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncTypeProvider;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.util.List;

class StartSyncV101Task extends AbstractServiceProtocol {
    final SyncService service;

    final int syncMode;

    final int versionFlag;

    final ISyncServiceCallback callback;

    final String dataType;

    final String ctagName;

    final List ctagInfos;

    StartSyncV101Task(SyncService service, int syncMode, int versionFlag, ISyncServiceCallback callback, String dataType, List localCtagInfos, String cursorValue) {
        this.service = service;
        this.syncMode = syncMode;
        this.versionFlag = versionFlag;
        this.callback = callback;
        this.dataType = dataType;
        this.ctagInfos = localCtagInfos;
        // The cursor value is kept in the ctagName field, and startSyncV101 receives it as its
        // first argument, ahead of dataType.
        this.ctagName = cursorValue;
    }

    @Override
    public void execute() throws RemoteException {
        int product = SyncTypeProvider.getSdkVersionCode();
        this.service.syncService.reportSDKVersionCode(product);

        if ((this.syncMode != 1) || (this.versionFlag != 1)) {
            SyncService.setCallbackTimeout(this.callback, 300000L);
        }
        HwNotePadLog.info("SyncServiceProtocol", CommonUtils.newBuilderFrom("startSyncV101, dataType: ").append(this.dataType)
                .append(", local ctagInfo size = ").append(this.ctagInfos.size()).toString());
        this.service.syncService.startSyncV101(this.ctagName, this.dataType, this.ctagInfos, this.syncMode);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] info) throws RemoteException {
    }
}
