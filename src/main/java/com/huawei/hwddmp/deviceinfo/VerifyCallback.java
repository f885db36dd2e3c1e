/*
 * Defines a Binder IPC callback that reports whether a device verification passed, with a
 * BasicInfo, or failed, with a message. It also holds the Stub and Proxy pair that carries those
 * two calls between processes. A receiver subclasses Stub, whose onTransact unpacks each incoming
 * parcel and calls the matching method. A sender wraps a remote IBinder with asInterface and calls
 * the Proxy, which packs the arguments into a parcel and transacts synchronously. Both sides must
 * agree on the descriptor string, on the two transaction codes and on the int presence flag
 * written before a BasicInfo.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VerifyCallback extends IInterface {
    void onDeviceVerifyFail(String message) throws RemoteException;

    void onDeviceVerifyPass(BasicInfo basicInfo) throws RemoteException;

    abstract class Stub extends Binder implements VerifyCallback {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.deviceinfo.VerifyCallback";
        static final int TRANSACTION_onDeviceVerifyFail = 2;
        static final int TRANSACTION_onDeviceVerifyPass = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder lives in this process and already
         * implements VerifyCallback, it returns that object so calls skip marshalling. Otherwise
         * it returns a Proxy that sends every call through transact.
         */
        public static VerifyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof VerifyCallback)) {
                return new Proxy(binder);
            }
            return (VerifyCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatches on the transaction code: 1 is pass and 2 is fail. INTERFACE_TRANSACTION
            // answers with the descriptor, and any other code goes to Binder's default handling.
            if (code != TRANSACTION_onDeviceVerifyPass) {
                if (code != TRANSACTION_onDeviceVerifyFail) {
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Rejects a parcel whose interface token, written by the Proxy's
                // writeInterfaceToken, does not match the descriptor.
                data.enforceInterface(DESCRIPTOR);
                onDeviceVerifyFail(data.readString());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // A leading int of 0 means the sender passed null. Any non-zero value means a
            // BasicInfo follows, and it is rebuilt through its CREATOR.
            onDeviceVerifyPass(data.readInt() != 0 ? BasicInfo.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements VerifyCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hwddmp.deviceinfo.VerifyCallback
            public void onDeviceVerifyPass(BasicInfo basicInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes the presence flag that onTransact reads first. Without it the
                    // receiver could not tell null apart from a serialized object.
                    if (basicInfo != null) {
                        data.writeInt(1);
                        basicInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make the call block until the reply arrives. readException then
                    // rethrows any exception the remote side wrote.
                    this.mRemote.transact(TRANSACTION_onDeviceVerifyPass, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the shared pool, so they are returned in finally even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.hwddmp.deviceinfo.VerifyCallback
            public void onDeviceVerifyFail(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(message);
                    this.mRemote.transact(TRANSACTION_onDeviceVerifyFail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
