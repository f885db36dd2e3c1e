/*
 * Starts a sync through the V100 entry point, which takes a single ctag info string instead of a
 * list. execute sets the callback timeout unless syncMode and versionFlag are both 1, reports the
 * SDK version code and calls startSyncV100. No path exists for oversized transactions, as both
 * batching hooks are empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncTypeProvider;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

class StartSyncV100Task extends AbstractServiceProtocol {
    final SyncService service;

    final int syncMode;

    final int versionFlag;

    final ISyncServiceCallback callback;

    final String dataType;

    final String ctagName;

    final String ctagInfo;

    StartSyncV100Task(SyncService service, int syncMode, int versionFlag, ISyncServiceCallback callback, String dataType, String name, String ctagInfos) {
        this.service = service;
        this.syncMode = syncMode;
        this.versionFlag = versionFlag;
        this.callback = callback;
        this.dataType = dataType;
        this.ctagName = name;
        this.ctagInfo = ctagInfos;
    }

    @Override
    public void execute() throws RemoteException {
        if ((this.syncMode != 1) || (this.versionFlag != 1)) {
            SyncService.setCallbackTimeout(this.callback, 300000L);
        }

        // Unlike StartSyncTask, a zero SDK version code is reported as 0, and the timeout is set
        // before this report rather than after it.
        int product = SyncTypeProvider.getSdkVersionCode();
        this.service.syncService.reportSDKVersionCode(product);

        HwNotePadLog.info("SyncServiceProtocol", "startSyncV100");
        this.service.syncService.startSyncV100(this.dataType, this.ctagName, this.ctagInfo, this.syncMode);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] info) throws RemoteException {
    }
}
