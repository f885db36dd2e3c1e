/*
 * Receives sync events from the remote service through the binder callback and reposts them as
 * Messages on the owning sync object's handler, unless the owner intercepts the event first.
 * Events that arrive while the owner's handler is null are logged and dropped.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

class GenCloudSyncCallback extends ISyncServiceCallback.Stub {
    final CloudSyncV106 owner;

    GenCloudSyncCallback(CloudSyncV106 cloudSync) {
        this.owner = cloudSync;
    }

    @Override
    public void handlerEventMsg(int eventType, int transId, int flag, Bundle data) throws RemoteException {
        HwNotePadLog.warn("GenCloudSyncBase", "Gen handlerEventMsg, mHandler is null: " + (this.owner.handler == null));
        if (this.owner.handler != null) {
            // Interception runs before a message is built, so an intercepted event never reaches
            // the handler.
            if (CloudSyncV106.interceptEvent(this.owner, eventType, data)) {
                return;
            }

            // The event type becomes what, transId becomes arg1 and flag becomes arg2, and the
            // Bundle goes into obj, where GenCloudSyncHandler reads it.
            Message msg = this.owner.handler.obtainMessage(eventType, transId, flag, data);
            this.owner.handler.sendMessage(msg);
        }
    }
}
