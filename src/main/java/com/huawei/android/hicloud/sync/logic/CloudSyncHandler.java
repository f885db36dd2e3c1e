/*
 * Unpacks each Message posted by CloudSyncCallback on the handler's thread and routes it to one
 * CloudSyncBase outcome: partial success, error or success. The Bundle in msg.obj carries the
 * result code and flags. A batched result is held back until CloudSyncBase reports that the batch
 * is complete.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.log.HwNotePadLog;

class CloudSyncHandler extends Handler {
    final CloudSyncBase syncBase;

    CloudSyncHandler(CloudSyncBase syncBase) {
        this.syncBase = syncBase;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            HwNotePadLog.info("CloudSyncBase", "Begin handleMessage msg.what = " + msg.what);
            Bundle bundle = (Bundle) msg.obj;
            if (bundle == null) {
                HwNotePadLog.warn("CloudSyncBase", "Receive bundle is null");
                return;
            }
            // Setting the class loader lets the Bundle rebuild parcelable values that use this
            // app's classes when they are read.
            bundle.setClassLoader(CloudSyncBase.class.getClassLoader());
            int result = bundle.getInt("resultCode");
            boolean isPartialSuccess =
                bundle.getBoolean("fail_error_need_update_sync_result", false);
            boolean isInBatches = bundle.getBoolean("is_in_batches", false);
            HwNotePadLog.info("CloudSyncBase", "sendInBatches: " + isInBatches);
            if (isInBatches && !syncBase.isBatchComplete(bundle)) {
                return;
            }
            // The partial flag is checked before resultCode, so a nonzero code with the flag set
            // still goes to handlePartialSuccess. Only a code of 0 without the flag counts as
            // success.
            if (isPartialSuccess) {
                HwNotePadLog.warn("CloudSyncBase",
                    "handle message, partial success, and result error, result = " + result);
                syncBase.handlePartialSuccess(bundle, isInBatches);
            } else if (result != 0) {
                HwNotePadLog.warn("CloudSyncBase", "handle message, result error, result = " + result);
                syncBase.handleError(result);
            } else {
                syncBase.handleSuccess(msg, bundle, isInBatches);
            }
        } catch (Exception e) {
            // Any exception is logged and reported with code 5001 and does not propagate out of
            // handleMessage.
            HwNotePadLog.warn("CloudSyncBase", "handle message exception " + e.getMessage());
            syncBase.reportException("HandleMessage", e.getMessage(), 5001);
        }
    }
}
