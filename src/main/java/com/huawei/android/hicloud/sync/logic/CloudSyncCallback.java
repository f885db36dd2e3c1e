/*
 * Receives event callbacks from the remote sync service over the AIDL binder and reposts them as
 * Messages on the CloudSyncBase handler. Events that CloudSyncBase.handleEventDirectly accepts are
 * handled in place and never reach the handler.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

class CloudSyncCallback extends ISyncServiceCallback.Stub {
    final CloudSyncBase syncBase;

    CloudSyncCallback(CloudSyncBase syncBase) {
        this.syncBase = syncBase;
    }

    @Override
    public void handlerEventMsg(int what, int arg1, int arg2, Bundle bundle)
        throws RemoteException {
        HwNotePadLog.info("CloudSyncBase", "handlerEventMsg, mHandler is null: " + (syncBase.handler == null));
        // With no handler there is nowhere to post, so the event is logged and dropped.
        if (syncBase.handler == null) {
            return;
        }

        // events consumed here are not forwarded to the handler
        if (syncBase.handleEventDirectly(what, bundle)) {
            return;
        }

        // obtainMessage stores the Bundle in msg.obj, where CloudSyncHandler casts it back.
        Message message = syncBase.handler.obtainMessage(what, arg1, arg2, bundle);
        syncBase.handler.sendMessage(message);
    }
}
