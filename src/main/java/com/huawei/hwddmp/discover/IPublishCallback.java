package com.huawei.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback for publish outcomes; both methods carry a publish id. The proxy sends each call
 * one-way.
 */
public interface IPublishCallback extends IInterface {
    void onPublishFail(int publishId, String cause) throws RemoteException;
    void onPublishSuccess(int publishId) throws RemoteException;

    public static abstract class Stub extends Binder implements IPublishCallback {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.discover.IPublishCallback";
        static final int TRANSACTION_onPublishSuccess = 1;
        static final int TRANSACTION_onPublishFail = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPublishCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPublishCallback)) {
                return new Proxy(binder);
            }
            return (IPublishCallback)queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The first Parcel holds the incoming arguments and the second is the reply, even though
         * both are named reply. Only the descriptor query writes to the reply.
         */
        public boolean onTransact(int n, Parcel reply, Parcel reply2, int flags) throws RemoteException {
            int publishId;
            switch (n) {
                default:
                    return super.onTransact(n, reply, reply2, flags);
                case IBinder.INTERFACE_TRANSACTION:
                    reply2.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPublishSuccess:
                    reply.enforceInterface(DESCRIPTOR);
                    publishId = reply.readInt();
                    this.onPublishSuccess(publishId);
                    return true;
                case TRANSACTION_onPublishFail:
                    reply.enforceInterface(DESCRIPTOR);
                    // publishId is read before cause, matching the order Proxy.onPublishFail
                    // writes them.
                    publishId = reply.readInt();
                    String cause = reply.readString();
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
                    // Flag 1 makes the call one-way, so no reply is read and remote exceptions are
                    // not reported back here.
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
                    data.writeString(cause);
                    this.mRemote.transact(TRANSACTION_onPublishFail, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
