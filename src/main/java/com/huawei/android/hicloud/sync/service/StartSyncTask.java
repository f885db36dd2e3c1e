/*
 * Starts a sync for a data type, ctag name and ctag list in the given sync mode. execute first
 * reports an SDK version code and caches the sync service's version code, then calls startSync.
 * handleTranDataTooLarge instead sends the ctag list as JSON through the inherited sendInBatches,
 * followed by a closing call flagged true. executeBatches forwards each chunk flagged false.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncTypeProvider;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.util.List;

class StartSyncTask extends AbstractServiceProtocol {
    final SyncService service;

    final int syncMode;

    final int versionFlag;

    final ISyncServiceCallback callback;

    final String dataType;

    final String ctagName;

    final List ctagInfos;

    StartSyncTask(SyncService service, int syncMode, int versionFlag, ISyncServiceCallback callback, String dataType, String name, List ctagInfos) {
        this.service = service;
        this.syncMode = syncMode;
        this.versionFlag = versionFlag;
        this.callback = callback;
        this.dataType = dataType;
        this.ctagName = name;
        this.ctagInfos = ctagInfos;
    }

    @Override
    public void execute() throws RemoteException {
        int product = SyncTypeProvider.getSdkVersionCode();
        // A zero SDK version code is reported as 2. If getSdkVersionCode returns 0,
        // reportSDKVersionCode receives 2, and any other value passes through unchanged.
        if (product == 0) {
            product = 2;
        }

        this.service.syncService.reportSDKVersionCode(product);
        // The version code is fetched only while the cached value is 0, so later syncs reuse it.
        if (SyncTypeProvider.getHisyncVersionCode() == 0) SyncTypeProvider.setHisyncVersionCode(this.service.syncService.getHisyncVersionCode());

        // The timeout is skipped only when syncMode and versionFlag are both 1. For example, mode
        // 1 with flag 0 still sets it.
        if ((this.syncMode != 1) || (this.versionFlag != 1)) {
            SyncService.setCallbackTimeout(this.callback, 300000L);
        }
        HwNotePadLog.info("SyncServiceProtocol", "startSync");
        this.service.syncService.startSync(this.dataType, this.ctagName, this.ctagInfos, this.syncMode);
    }

    @Override
    public void executeBatches(byte[] info) throws RemoteException {
        if (this.service.syncService != null) {
            this.service.syncService.startSyncForTransTooLarge(this.dataType, this.ctagName, info, this.syncMode, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            // buildCtagInfosJson can throw a JSONException, which is caught separately below, and
            // every failure is logged rather than rethrown.
            sendInBatches(SyncService.buildCtagInfosJson(this.service, this.ctagInfos).toString().getBytes("UTF-8"));
            this.service.syncService.startSyncForTransTooLarge(this.dataType, this.ctagName, new byte[0], this.syncMode, true);
        } catch (RemoteException | java.io.UnsupportedEncodingException e) {
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("startSync error :"), "SyncServiceProtocol");
        } catch (org.json.JSONException jsonExp) {
            HwNotePadLog.error("SyncServiceProtocol", "startSync error : JSONException");
        }
    }
}
