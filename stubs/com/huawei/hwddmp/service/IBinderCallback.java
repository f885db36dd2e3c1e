package com.huawei.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the device service's IBinderCallback AIDL interface: told when a service on a
 * remote device is connected or disconnected.
 */
public interface IBinderCallback extends IInterface {
    void onServiceConnected(String remoteDeviceId, String serviceName,
            String startStatus) throws RemoteException;

    void onServiceDisconnected(String remoteDeviceId, String serviceName,
            String startStatus) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IBinderCallback {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.service.IBinderCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IBinderCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Generated AIDL code proxies a remote binder instead of giving null.
            return local instanceof IBinderCallback ? (IBinderCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
