/*
 * Binder callback passed to bindRemoteService by tryStartRemoteDevice; both methods only log and
 * ignore the device id, service name and start status they receive.
 */
package com.huawei.android.notepad.distribute;

import android.os.RemoteException;



import com.huawei.hwddmp.service.IBinderCallback;

import app.log.HwNotePadLog;
class RemoteStartCallback extends IBinderCallback.Stub {
    @Override
    public void onServiceConnected(String remoteDeviceId, String serviceName, String startStatus)
        throws RemoteException {
        HwNotePadLog.info("DistributedFeatureProxy", " remote startprocess onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(String remoteDeviceId, String serviceName, String startStatus)
        throws RemoteException {
        HwNotePadLog.info("DistributedFeatureProxy", " remote startprocess onServiceDisconnected");
    }
}
