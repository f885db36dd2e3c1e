package com.huawei.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the device service's IConnectCallback AIDL interface: the result of a connect or
 * disconnect request.
 */
public interface IConnectCallback extends IInterface {
    void onConnectResult(String udid, int resultCode) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IConnectCallback {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.service.IConnectCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IConnectCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Generated AIDL code proxies a remote binder instead of giving null.
            return local instanceof IConnectCallback ? (IConnectCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
