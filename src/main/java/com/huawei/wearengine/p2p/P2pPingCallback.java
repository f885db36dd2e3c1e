/*
 * Defines a one-method binder callback that carries a single int across processes, with a Stub for
 * the receiving side and a proxy for the calling side. asInterface turns a raw IBinder into the
 * interface: it returns the local Stub object when the binder lives in the same process, and
 * otherwise wraps the binder in the proxy. The proxy packs the descriptor token and the int into a
 * Parcel and transacts with the ping code. The Stub's onTransact checks the token, reads the int
 * back in the same order and hands it to a. Both sides must agree on the descriptor string and the
 * transaction code.
 */
package com.huawei.wearengine.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface P2pPingCallback extends IInterface {

    void a(int response) throws RemoteException;

    public static abstract class Stub extends Binder implements P2pPingCallback {

        private static final String DESCRIPTOR = "com.huawei.wearengine.p2p.P2pPingCallback";

        /**
         * The code is an offset from FIRST_CALL_TRANSACTION, so it stays clear of system codes
         * such as INTERFACE_TRANSACTION; the proxy and the Stub must use the same value.
         */
        static final int TRANSACTION_PING = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Constructor
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so in-process
            // callers skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * used to change binder object to interface
         */
        public static P2pPingCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof P2pPingCallback) {
                return (P2pPingCallback) iin;
            }
            // With no local match the binder belongs to another process, so calls go through a_2,
            // which marshals them into Parcels.
            return new P2pPingCallback.Stub.a_2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_PING: {
                    // enforceInterface throws if the Parcel's leading token is not this
                    // descriptor, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int value = data.readInt();
                    this.a(value);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Proxy that forwards calls to a remote binder
         */
        static final class a_2 implements P2pPingCallback {
            private IBinder mRemote;

            a_2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void a(int response) throws RemoteException {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(response);
                    mRemote.transact(Stub.TRANSACTION_PING, data, reply, 0);
                    // readException rethrows on this side any exception that the remote side
                    // reported through the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
