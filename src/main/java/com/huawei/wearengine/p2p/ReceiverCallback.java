/*
 * Binder callback for incoming data, with one method taking a raw byte array and one taking a
 * MessageParcel. The proxy a_2 marshals each argument under its own transaction code, and after
 * the call it reads a value from the reply back into the object it was given. The Stub's
 * onTransact reads the argument, passes it to a, then writes the possibly changed argument back
 * into the reply. This makes both arguments in-out, so changes made on the receiving side flow
 * back to the caller's array or message. asInterface picks the local Stub or the proxy in the same
 * way as the other callbacks.
 */
package com.huawei.wearengine.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receive message callBack
 *
 */
public interface ReceiverCallback extends IInterface {
    void a(byte[] data) throws RemoteException;

    void a(MessageParcel messageParcel) throws RemoteException;

    public static abstract class Stub extends Binder implements ReceiverCallback {

        private static final String DESCRIPTOR = "com.huawei.wearengine.p2p.ReceiverCallback";

        static final int TRANSACTION_ONDATARECEIVED = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_ONMESSAGERECEIVED = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Constructor
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * used to change binder object to interface
         */
        public static ReceiverCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ReceiverCallback) {
                return (ReceiverCallback) iin;
            }
            return new ReceiverCallback.Stub.a_2(obj);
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
                case TRANSACTION_ONDATARECEIVED: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray allocates a fresh array of the length the proxy wrote, or
                    // yields null if a null array was sent.
                    byte[] bytes = data.createByteArray();
                    this.a(bytes);
                    reply.writeNoException();
                    // The array is written after writeNoException to match the proxy, which calls
                    // readException before readByteArray.
                    reply.writeByteArray(bytes);
                    return true;
                }
                case TRANSACTION_ONMESSAGERECEIVED: {
                    data.enforceInterface(DESCRIPTOR);
                    MessageParcel message;
                    // A leading int flags presence: 0 means the proxy sent null, and any other
                    // value means a MessageParcel follows.
                    if (0 != data.readInt()) {
                        message = MessageParcel.CREATOR.createFromParcel(data);
                    } else {
                        message = null;
                    }
                    this.a(message);
                    reply.writeNoException();
                    if (message != null) {
                        reply.writeInt(1);
                        // The flag 1 written just before this tells the proxy to read the message
                        // back; PARCELABLE_WRITE_RETURN_VALUE marks it as a return value.
                        message.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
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
        static final class a_2 implements ReceiverCallback {
            private IBinder mRemote;

            a_2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void a(byte[] data) throws RemoteException {
                Parcel parcel;
                Parcel reply;
                parcel = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_ONDATARECEIVED, parcel, reply, 0);
                    reply.readException();
                    // readByteArray fills the caller's existing array in place, and the Stub
                    // writes back the same array it received, so the lengths match.
                    reply.readByteArray(data);
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public final void a(MessageParcel messageParcel) throws RemoteException {
                Parcel parcel;
                Parcel reply;
                parcel = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (messageParcel != null) {
                        // This presence flag pairs with the Stub's readInt check; 0 is written for
                        // null and no message body follows.
                        parcel.writeInt(1);
                        messageParcel.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_ONMESSAGERECEIVED, parcel, reply, 0);
                    reply.readException();
                    // The message is passed to readFromParcel on the caller's object only when the
                    // Stub wrote a nonzero flag.
                    if (0 != reply.readInt()) {
                        messageParcel.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
