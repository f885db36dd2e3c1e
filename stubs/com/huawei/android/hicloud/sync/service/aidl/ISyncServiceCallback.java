package com.huawei.android.hicloud.sync.service.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the cloud sync SDK's ISyncServiceCallback AIDL interface: the app-side callback
 * the sync service reports its events to. Stub is a local Binder whose subclasses handle the
 * events; there is no remote proxy here.
 */
public interface ISyncServiceCallback extends IInterface {
    void handlerEventMsg(int what, int arg1, int arg2, Bundle bundle) throws RemoteException;

    /** Local binder base for callbacks implemented in this process. */
    abstract class Stub extends Binder implements ISyncServiceCallback {
        public static final String DESCRIPTOR =
                "com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local callback behind the binder, or null when it lives in another process. */
        public static ISyncServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; generated AIDL code wraps them in a proxy.
            return local instanceof ISyncServiceCallback ? (ISyncServiceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
