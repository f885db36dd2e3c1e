/*
 * Defines a one-way Binder callback that reports whether a publish with a given id succeeded or
 * failed, with a cause string on failure. The Proxy writes the id, and for failure the cause,
 * after the interface token and sends them with FLAG_ONEWAY, so it never waits for a reply. The
 * Stub checks the token, reads the values in that order and calls the matching abstract method.
 * asInterface hands back the local object in the same process and a Proxy otherwise.
 */
package com.huawei.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPublishCallback extends IInterface {
    void onPublishFail(int publishId, String cause) throws RemoteException;
    void onPublishSuccess(int publishId) throws RemoteException;

    public static abstract class Stub extends Binder implements IPublishCallback {
        /**
         * Written first by each Proxy call and checked by each Stub case.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.discover.IPublishCallback";
        /**
         * Wire codes shared by Stub and Proxy; success is 1 and failure 2.
         */
        static final int TRANSACTION_onPublishSuccess = 1;
        static final int TRANSACTION_onPublishFail = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPublishCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Any binder from another process is wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof IPublishCallback)) {
                return new Proxy(binder);
            }
            return (IPublishCallback)localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The first Parcel holds the incoming arguments and the second is the reply. Only the
         * descriptor query writes to the reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int publishId;
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPublishSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // Both cases read the id first, as the Proxy writes it first.
                    publishId = data.readInt();
                    this.onPublishSuccess(publishId);
                    return true;
                case TRANSACTION_onPublishFail:
                    data.enforceInterface(DESCRIPTOR);
                    publishId = data.readInt();
                    // The cause follows the id and may be null when a null string was written.
                    String cause = data.readString();
                    this.onPublishFail(publishId, cause);
                    return true;
            }
        }

        private static class Proxy implements IPublishCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onPublishSuccess(int publishId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(publishId);
                    // Flag 1 is FLAG_ONEWAY, so no reply parcel is passed and the call does not
                    // wait for the handler.
                    this.mRemote.transact(TRANSACTION_onPublishSuccess, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public void onPublishFail(int publishId, String cause) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(publishId);
                    // Written after the id, matching the order the Stub reads.
                    data.writeString(cause);
                    this.mRemote.transact(TRANSACTION_onPublishFail, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
