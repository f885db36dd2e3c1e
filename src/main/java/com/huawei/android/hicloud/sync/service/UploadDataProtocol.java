/*
 * Uploads added and modified records, local files and delete keys for one sync and data type. The
 * direct call passes the four lists to the service. If that transaction is too large, the client's
 * buildUploadJson packs them into a UTF-8 JSON object for the inherited sendInBatches, and a final
 * call with an empty array and true closes the upload.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataProtocol extends AbstractServiceProtocol {
    final GenSyncServiceClient client;
    final String syncType;
    final String dataType;
    final List addList;
    final List modifyList;
    final List localFileList;
    final List deleteList;
    /**
     * Passed unchanged as the same argument in the direct call, in every chunk and in the closing
     * call.
     */
    final boolean flag;

    UploadDataProtocol(
            GenSyncServiceClient client,
            String syncType,
            String dataType,
            List addList,
            List modifyList,
            List localFileList,
            List deleteList,
            boolean flag) {
        this.client = client;
        this.syncType = syncType;
        this.dataType = dataType;
        this.addList = addList;
        this.modifyList = modifyList;
        this.localFileList = localFileList;
        this.deleteList = deleteList;
        this.flag = flag;
    }

    @Override
    public void execute() throws RemoteException {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen uploadData");
        client.syncService.uploadData(
                syncType, dataType, addList, modifyList, localFileList, deleteList, flag);
    }

    @Override
    public void executeBatches(byte[] data) throws RemoteException {
        IGenSyncService syncService = client.syncService;
        if (syncService != null) {
            syncService.uploadDataForTransTooLarge(syncType, dataType, data, flag, false);
        } else {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen syncService is null");
        }
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            // addList goes under add, modifyList under modify, and localFileList under localFile
            // as a JSON array. deleteList goes under delete as its toString text and must not be
            // null on this path.
            byte[] rawBytes =
                    client.buildUploadJson(
                            addList,
                            modifyList,
                            localFileList,
                            deleteList);
            sendInBatches(rawBytes);
            // Sent only after sendInBatches returns; executeBatches uses false in this boolean
            // position.
            client.syncService.uploadDataForTransTooLarge(
                    syncType, dataType, new byte[0], flag, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            CommonUtils.logExceptionSync(
                    e, CommonUtils.newBuilderFrom("Gen uploadData error: "), "GenSyncServiceProtocol");
        } catch (JSONException e) {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen uploadData error: JSONException");
        }
    }
}
