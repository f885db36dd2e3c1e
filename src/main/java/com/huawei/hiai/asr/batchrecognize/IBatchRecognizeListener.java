/*
 * Defines the binder contract for recognition callbacks. On the calling side, Proxy writes the
 * interface token, an int and a string into a Parcel and sends them under a transaction code. On
 * the receiving side, Stub.onTransact checks the token, reads the same values in the same order
 * and calls onEvent or onError. asInterface returns the in-process object when the binder carries
 * this descriptor and otherwise wraps it in a Proxy, so both sides must agree on the codes and on
 * the write order.
 */
package com.huawei.hiai.asr.batchrecognize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBatchRecognizeListener extends IInterface {

    public static abstract class Stub extends Binder implements IBatchRecognizeListener {
        /**
         * Must match the token written by Proxy and checked by enforceInterface; with a mismatch,
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener";
        /**
         * These codes pick the method in transact and onTransact: onEvent is 1 and onError is 2 on
         * both sides.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onEvent = 1;

        private static class Proxy implements IBatchRecognizeListener {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener";
            }

            public void onError(int error, String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener");
                    _data.writeInt(error);
                    _data.writeString(filePath);
                    // Flag 0 makes the call synchronous: transact waits for the reply, and
                    // readException rethrows any exception the receiver wrote into it.
                    this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onEvent(int eventType, String filePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener");
                    _data.writeInt(eventType);
                    _data.writeString(filePath);
                    this.mRemote.transact(TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IBatchRecognizeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match means the listener lives in this process, so calls reach it directly
            // without parceling.
            if (iin == null || !(iin instanceof IBatchRecognizeListener)) {
                return new Proxy(obj);
            }
            return (IBatchRecognizeListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onEvent(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the standard descriptor query, so a remote side can learn which
                // interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * attachInterface records this object under the descriptor, which is what lets
         * queryLocalInterface in asInterface find it.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
    }

    void onError(int error, String filePath) throws RemoteException;

    void onEvent(int eventType, String filePath) throws RemoteException;
}
