/*
 * Client-side proxy that sends a result code and a binder to a remote callbacks object in a
 * synchronous transaction.
 */
package com.huawei.hmf.orb.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ServiceCallbacksProxy implements ServiceCallbacks {
    private IBinder binder;

    ServiceCallbacksProxy(IBinder impl) {
        this.binder = impl;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void notifyService(int resultCode, IBinder binder)
        throws RemoteException {
        Parcel buffer = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            buffer.writeInterfaceToken(
                "com.huawei.hmf.orb.aidl.IRemoteServiceCallbacks");
            buffer.writeInt(resultCode);
            buffer.writeStrongBinder(binder);

            // Flags 0 makes the call wait for the reply, so readException can rethrow an exception
            // reported by the remote side.
            this.binder.transact(1, buffer, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle();
            buffer.recycle();
        }
    }
}
