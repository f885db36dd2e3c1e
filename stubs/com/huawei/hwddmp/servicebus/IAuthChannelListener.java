package com.huawei.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the service bus's IAuthChannelListener AIDL interface: told when an authentication
 * channel opens, closes or receives a message.
 */
public interface IAuthChannelListener extends IInterface {
    void onChannelOpened(long channelId, String deviceId, String extra,
            boolean isServer) throws RemoteException;

    void onChannelClosed(long channelId, String deviceId) throws RemoteException;

    void onMsgReceived(long channelId, byte[] data) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IAuthChannelListener {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.servicebus.IAuthChannelListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IAuthChannelListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; AIDL-generated code wraps them in a Proxy.
            return local instanceof IAuthChannelListener ? (IAuthChannelListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
