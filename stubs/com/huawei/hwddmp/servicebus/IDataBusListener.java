package com.huawei.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the service bus's IDataBusListener AIDL interface: asked to accept a session a peer
 * opened; 0 accepts, a negative value refuses.
 */
public interface IDataBusListener extends IInterface {
    int onAcceptDataBus(TcpSession session) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IDataBusListener {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.servicebus.IDataBusListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IDataBusListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Remote binders give null here; AIDL-generated code returns a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDataBusListener ? (IDataBusListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
