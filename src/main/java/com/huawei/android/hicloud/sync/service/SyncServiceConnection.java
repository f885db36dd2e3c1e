/*
 * Bridges Android's bind callbacks to a GenSyncServiceClient for one pending request. On connect
 * it hands the binder to the client, marks it connected and asks the client to run the stored
 * protocol with the stored end-sync flag and callback. A RemoteException there schedules a
 * one-second ReconnectTask, while other exceptions are only logged. On disconnect it clears the
 * client's bound and connected flags, sends the callback event 10013 with resultCode 0, then
 * reports the failure to the client.
 */
package com.huawei.android.hicloud.sync.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import app.log.HwNotePadLog;

import java.util.Timer;
import java.util.TimerTask;

class SyncServiceConnection implements ServiceConnection {
    final GenSyncServiceClient client;
    final IServiceProtocol protocol;
    final boolean needEndSync;
    final ISyncServiceCallback callback;

    SyncServiceConnection(GenSyncServiceClient client, IServiceProtocol protocol, boolean needEndSync, ISyncServiceCallback callback) {
        this.client = client;
        this.protocol = protocol;
        this.needEndSync = needEndSync;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        HwNotePadLog.info("GenSyncServiceProtocol", "Gen service connected");
        // The client receives the binder first, so it already holds it when
        // onCloudServiceConnected is called below.
        client.onServiceConnected(binder);
        client.serviceConnected = true;
        try {
            client.onCloudServiceConnected(protocol, needEndSync, callback);
        } catch (RemoteException exception) {
            HwNotePadLog.error("GenSyncServiceProtocol", "Gen onServiceConnected error : RemoteException");
            // Retry after one second
            TimerTask timerTask = new ReconnectTask(this);
            // Each RemoteException creates a new Timer for a single delayed run, and the task
            // calls handleServiceFailure rather than rerunning the protocol.
            Timer timer = new Timer();
            timer.schedule(timerTask, 1000L);
        } catch (Exception exception) {
            HwNotePadLog.error("GenSyncServiceProtocol", (new StringBuilder()).append("Gen bindCloudService onServiceConnected error: Exception: ").append(exception.getMessage()).toString());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        HwNotePadLog.info("GenSyncServiceProtocol", (new StringBuilder()).append("Gen cloud service disconnected isNeedEndSync = ").append(client.needSyncEnd).toString());
        client.isBound = false;
        client.serviceConnected = false;
        try {
            // Tell the caller that the service went away
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 0);
            callback.handlerEventMsg(10013, 0, 0, bundle);
        } catch (RemoteException exception) {
            HwNotePadLog.error("GenSyncServiceProtocol", (new StringBuilder()).append("Gen cloud service disconnected RemoteException = ").append(exception.toString()).toString());
        }
        // The failure is reported even if the callback notification above threw.
        client.handleServiceFailure("Gen onServiceDisconnected");
    }
}
