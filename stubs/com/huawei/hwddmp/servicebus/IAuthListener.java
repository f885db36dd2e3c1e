package com.huawei.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the service bus's IAuthListener AIDL interface: told when authentication data
 * arrives from a peer.
 */
public interface IAuthListener extends IInterface {
    void onAuthDataReceived(String peerId, int type, byte[] data) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IAuthListener {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.servicebus.IAuthListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IAuthListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Remote binders give null here; AIDL-generated code returns a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAuthListener ? (IAuthListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
