/*
 * Defines the binder contract through which a client sends init, start, getResult and destroy
 * requests to the recognition service, each carrying the client's callback binder. For every call
 * except destroy, Proxy writes the interface token, a presence int followed by the parceled
 * Intent, and then the listener as a strong binder, and it transacts synchronously.
 * Stub.onTransact checks the token and reads the values back in the same order. It rebuilds the
 * Intent only when the flag is non-zero and turns the binder into a listener through
 * IBatchRecognizeListener.Stub.asInterface before calling the implementation.
 */
package com.huawei.hiai.asr.batchrecognize;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBatchRecognizeService extends IInterface {

    public static abstract class Stub extends Binder implements IBatchRecognizeService {
        /**
         * Must be identical in Proxy, attachInterface and enforceInterface, or enforceInterface
         * rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService";
        /**
         * Codes 1 to 4 map to init, start, destroy and getResult; Proxy and onTransact must use
         * the same mapping.
         */
        static final int TRANSACTION_destroy = 3;
        static final int TRANSACTION_getResult = 4;
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_start = 2;

        private static class Proxy implements IBatchRecognizeService {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService";
            }

            public void init(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService");
                    // Writes 1 and then the Intent, or only 0 for a null Intent; onTransact reads
                    // the flag first to learn whether an Intent follows. Example: init(null, l)
                    // sends the token, 0 and the binder of l, and the receiver calls init(null,
                    // listener).
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null listener is sent as a null binder, which the listener's asInterface
                    // turns back into null on the receiving side.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 blocks until the service replies; readException then rethrows any
                    // exception recorded in the reply to this caller.
                    this.mRemote.transact(TRANSACTION_init, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void start(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService");
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void destroy(IBatchRecognizeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService");
                    // destroy carries no Intent, so the parcel holds only the token and the
                    // binder, and onTransact reads nothing else for this code.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_destroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getResult(Intent intent, IBatchRecognizeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService");
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_getResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IBatchRecognizeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match means the service runs in this process, so calls skip parceling.
            if (iin == null || !(iin instanceof IBatchRecognizeService)) {
                return new Proxy(obj);
            }
            return (IBatchRecognizeService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // _arg0 starts null and is shared by the cases; a zero presence flag leaves it null
            // for the call, and only one case runs per transaction.
            Intent _arg0 = null;
            IBatchRecognizeListener _arg1;
            switch (code) {
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    // This reads the flag that Proxy wrote before the Intent; skipping it would
                    // misalign the binder read that follows.
                    if (data.readInt() != 0) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    }
                    _arg1 = com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder());
                    init(_arg0, _arg1);
                    // Marks the reply as successful, so readException in Proxy returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_start /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    }
                    _arg1 = com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder());
                    start(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_destroy /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    destroy(com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getResult /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = Intent.CREATOR.createFromParcel(data);
                    }
                    _arg1 = com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener.Stub.asInterface(data.readStrongBinder());
                    getResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                // Answers the standard descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Registering under the descriptor lets queryLocalInterface in asInterface return this
         * object in-process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
    }

    void destroy(IBatchRecognizeListener iBatchRecognizeListener) throws RemoteException;

    void getResult(Intent intent, IBatchRecognizeListener iBatchRecognizeListener) throws RemoteException;

    void init(Intent intent, IBatchRecognizeListener iBatchRecognizeListener) throws RemoteException;

    void start(Intent intent, IBatchRecognizeListener iBatchRecognizeListener) throws RemoteException;
}
