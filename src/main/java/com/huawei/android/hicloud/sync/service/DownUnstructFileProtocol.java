/*
 * Asks the sync service to download the given unstructured files for one sync and data type,
 * passing along the client's default sync type. When the direct call is too large for one binder
 * transaction, the file list is rebuilt as a UTF-8 JSON array and handed to the inherited
 * sendInBatches. A final call with an empty array then closes the transfer.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class DownUnstructFileProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final String syncType;
    final String dataType;
    /**
     * Raw list, but unstructToJson reads each element as UnstructData, so any other element type
     * fails with a ClassCastException on the batched path.
     */
    final List fileList;

    DownUnstructFileProtocol(
            GenSyncServiceClient client, String syncType, String dataType, List fileList) {
        this.client = client;
        this.syncType = syncType;
        this.dataType = dataType;
        this.fileList = fileList;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen downUnstructFile");
        int defaultSyncType = client.getDefaultSyncType();
        client.syncService.downUnstructFile(syncType, dataType, fileList, defaultSyncType);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {
        GenSyncServiceClient serviceClient = client;
        IGenSyncService syncService = serviceClient.syncService;
        if (syncService != null) {
            int defaultSyncType = serviceClient.getDefaultSyncType();
            // Each chunk goes out with false in this boolean slot; only the closing call in
            // handleTranDataTooLarge passes true.
            syncService.downUnstructFileForTransTooLarge(syncType, dataType, data, false, defaultSyncType);
        } else {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen syncService is null");
        }
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            byte[] rawBytes = client.unstructToJson(fileList).toString().getBytes("UTF-8");
            sendInBatches(rawBytes);
            int defaultSyncType = client.getDefaultSyncType();
            // Sent after sendInBatches returns: an empty payload with true, using the same default
            // sync type lookup as execute.
            client.syncService.downUnstructFileForTransTooLarge(
                    syncType, dataType, new byte[0], true, defaultSyncType);
        } catch (UnsupportedEncodingException | RemoteException e) {
            CommonUtils.logExceptionSync(
                    e, CommonUtils.newBuilderFrom("Gen downUnstructFile:"), "GenSyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen downUnstructFile error : JSONException");
        }
    }
}
