/*
 * Tells the service which records synced successfully and which ctag keys failed, and whether the
 * result belongs to an upload. The direct call passes the lists as they are. When that transaction
 * is too large, the client's buildSaveJson turns them into a UTF-8 JSON object for the inherited
 * sendInBatches, followed by a closing call with an empty array.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class SaveSyncResultProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final String syncType;
    final String dataType;
    /**
     * Forwarded unchanged in the direct call, in each chunk and in the closing call, always just
     * before the chunk or closing boolean.
     */
    final boolean isUpload;
    final List saveDataList;
    final List deleteList;

    SaveSyncResultProtocol(
            GenSyncServiceClient client,
            String syncType,
            String dataType,
            boolean isUpload,
            List saveDataList,
            List deleteList) {
        this.client = client;
        this.syncType = syncType;
        this.dataType = dataType;
        this.isUpload = isUpload;
        this.saveDataList = saveDataList;
        this.deleteList = deleteList;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info(
                "GenSyncServiceProtocol",
                CommonUtils.newBuilderFrom("Gen saveSyncResult, syncType = ")
                        .append(syncType)
                        .append(", dataType = ")
                        .append(dataType)
                        .append(", isUpload = ")
                        .append(isUpload)
                        .toString());
        client.syncService.saveSyncResult(syncType, dataType, saveDataList, deleteList, isUpload);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {
        IGenSyncService syncService = client.syncService;
        if (syncService != null) {
            syncService.saveSyncResultForTransTooLarge(syncType, dataType, data, isUpload, false);
        } else {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen syncService is null");
        }
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            // saveDataList becomes the saveData array. deleteList becomes a deleteList string only
            // when non-null, so a null list simply omits the key.
            byte[] rawBytes = client.buildSaveJson(saveDataList, deleteList);
            sendInBatches(rawBytes);
            // Closing call with an empty payload and true in the last boolean, where
            // executeBatches passes false.
            client.syncService.saveSyncResultForTransTooLarge(
                    syncType, dataType, new byte[0], isUpload, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            CommonUtils.logExceptionSync(
                    e, CommonUtils.newBuilderFrom("Gen saveSyncResult error :"), "GenSyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen saveSyncResult error : JSONException");
        }
    }
}
