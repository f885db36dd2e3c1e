/*
 * Binder callback reporting a result code and a service binder; ServiceCallbacksProxy sends it
 * remotely.
 */
package com.huawei.hmf.orb.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallbacks extends IInterface {
    void notifyService(int resultCode, IBinder binder) throws RemoteException;
}
