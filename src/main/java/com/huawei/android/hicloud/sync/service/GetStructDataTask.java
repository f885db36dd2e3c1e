/*
 * Requests structured data for a data type and ctag name by one of two paths. execute sends the
 * whole ctag list in a single remote call. handleTranDataTooLarge instead serializes the list,
 * sends it through the inherited sendInBatches, and then makes a closing call. executeBatches
 * forwards one chunk of bytes, flagged false, to the same too-large endpoint.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

import app.common.util2.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

class GetStructDataTask extends AbstractServiceProtocol {
    final SyncService service;

    final ISyncServiceCallback callback;

    final String dataType;

    final String ctagName;

    final List ctagInfos;

    GetStructDataTask(SyncService service, ISyncServiceCallback callback, String dataType, String name, List ctagInfos) {
        this.service = service;
        this.callback = callback;
        this.dataType = dataType;
        this.ctagName = name;
        this.ctagInfos = ctagInfos;
    }

    @Override
    public void execute() throws RemoteException {
        SyncService.setCallbackTimeout(this.callback, 300000L);
        this.service.syncService.getStructData(this.dataType, this.ctagName, this.ctagInfos);
    }

    @Override
    public void executeBatches(byte[] info) throws RemoteException {
        // When the service is missing, the error is logged and the chunk is dropped instead of
        // throwing.
        if (this.service.syncService != null) {
            this.service.syncService.getStructDataForTransTooLarge(this.dataType, this.ctagName, info, false);
        } else {
            HwNotePadLog.error("SyncServiceProtocol", "syncService is null");
        }
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            // The payload is the list's toString text encoded as UTF-8, not a JSON form.
            sendInBatches(this.ctagInfos.toString().getBytes("UTF-8"));
            // An empty array flagged true follows the batches, while each chunk is sent with
            // false.
            this.service.syncService.getStructDataForTransTooLarge(this.dataType, this.ctagName, new byte[0], true);
        } catch (UnsupportedEncodingException | RemoteException e) {
            // Both exception types are logged and swallowed, so the caller sees no error.
            CommonUtils.logExceptionSync(e, CommonUtils.newBuilderFrom("getStructData:"), "SyncServiceProtocol");
        }
    }
}
