/*
 * Handles the event messages that the callback posts, reading result fields from the Bundle in
 * message.obj and sending each one to the owner as partial success, error or success. Batch
 * messages must pass the owner's batch check before this routing. Any exception is reported to the
 * owner with code 5001.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.log.HwNotePadLog;

class GenCloudSyncHandler extends Handler {
    final CloudSyncV106 owner;

    GenCloudSyncHandler(CloudSyncV106 cloudSync) {
        this.owner = cloudSync;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            HwNotePadLog.warn("GenCloudSyncBase", "Gen Begin handleMessage msg.what = " + message.what);
            Bundle bundle = (Bundle)message.obj;
            // A message without a Bundle is ignored and none of the owner's result methods is
            // called.
            if (bundle == null) {
                HwNotePadLog.debug("GenCloudSyncBase", "Gen Receive bundle is null");
                return;
            }

            // The class loader is set before any value is read so that parcelable values in the
            // Bundle can be unmarshalled with the app's classes.
            bundle.setClassLoader(CloudSyncBase.class.getClassLoader());
            // A Bundle with no resultCode reads as 0, which leads to the success branch.
            int resultCode = bundle.getInt("resultCode");
            boolean needUpdateSyncResult = bundle.getBoolean("fail_error_need_update_sync_result", false);

            boolean inBatches = bundle.getBoolean("is_in_batches", false);

            HwNotePadLog.warn("GenCloudSyncBase", "Gen sendInBatches: " + inBatches);
            // In batch mode the message is processed further only when the batch check allows it
            if (inBatches && !CloudSyncV106.handleBatch(this.owner, bundle)) {
                return;
            }

            // The partial-success flag is checked before the result code, so a Bundle with the
            // flag true and resultCode 3 goes to onPartialSuccess, not onResultError.
            if (needUpdateSyncResult) {
                HwNotePadLog.debug("GenCloudSyncBase", "gen handle message, partial success, and result error, result = " + resultCode);
                this.owner.onPartialSuccess(bundle, inBatches);
            } else if (resultCode != 0) {
                HwNotePadLog.debug("GenCloudSyncBase", "Gen handle message, result error, result = " + resultCode);
                this.owner.onResultError(resultCode);
            } else {
                CloudSyncV106.handleSuccessMessage(this.owner, message, bundle, inBatches);
            }
        } catch (Exception e) {
            HwNotePadLog.debug("GenCloudSyncBase", "Gen handle message exception " + e.getMessage());
            this.owner.onHandleError("GenHandleMessage", e.getMessage(), 5001);
        }
    }
}
