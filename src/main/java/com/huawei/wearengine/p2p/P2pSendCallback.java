/*
 * Two-method binder callback for send results: one method takes an int status and the other a long
 * progress value. Because both Java methods share the name a, the transaction code tells them
 * apart, not the method name. The proxy sends code +0 with writeInt for the int overload and code
 * +1 with writeLong for the long overload. onTransact reads the matching type for each code.
 * asInterface returns the in-process Stub directly when the descriptor matches, and otherwise
 * wraps the binder in the proxy a_2. Each call is synchronous (flags 0) and waits for the reply
 * before returning.
 */
package com.huawei.wearengine.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Send result callBack
 *
 */
public interface P2pSendCallback extends IInterface {
    void a(int code) throws RemoteException;

    void a(long progress) throws RemoteException;

    public static abstract class Stub extends Binder implements P2pSendCallback {

        private static final String DESCRIPTOR = "com.huawei.wearengine.p2p.P2pSendCallback";

        /**
         * Code +0 maps to the int overload and +1 to the long one; swapping these on only one side
         * would make an int be read as a long or the reverse.
         */
        private static final int TRANSACTION_ONSENDSTATUS = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static final int TRANSACTION_ONSENDPROGRESS = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Constructor
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * used to change binder object to interface
         */
        public static P2pSendCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof P2pSendCallback) {
                return (P2pSendCallback) iin;
            }
            return new P2pSendCallback.Stub.a_2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, so callers can check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ONSENDSTATUS: {
                    data.enforceInterface(DESCRIPTOR);
                    int intValue = data.readInt();
                    this.a(intValue);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ONSENDPROGRESS: {
                    data.enforceInterface(DESCRIPTOR);
                    // readLong consumes eight bytes, so it must pair only with the writeLong sent
                    // under this code; an int written here would misalign the Parcel.
                    long longValue = data.readLong();
                    this.a(longValue);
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
        static final class a_2 implements P2pSendCallback {
            /**
             * Every call is sent through this remote binder, and asBinder returns it rather than
             * the proxy itself.
             */
            private IBinder mRemote;

            a_2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void a(int code) throws RemoteException {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_ONSENDSTATUS, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels come from the pool via obtain and are given back in finally,
                    // even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void a(long progress) throws RemoteException {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Using writeLong, not writeInt, keeps the payload matching the readLong done
                    // at the progress code.
                    data.writeLong(progress);
                    mRemote.transact(Stub.TRANSACTION_ONSENDPROGRESS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
