/*
 * Reports to a remote callback that creating a group has finished, passing one result string
 * across Android Binder. Stub receives: it checks the interface token and hands the unpacked
 * string to onGroupCreateFinish, which a subclass implements. Proxy sends: it writes the token and
 * then the string into a Parcel, in that order, and transmits it. asInterface returns the local
 * Stub when one exists in this process and wraps any other binder in a Proxy.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICreateNonIdGroupCallback extends IInterface {
    void onGroupCreateFinish(String result) throws RemoteException;

    abstract class Stub extends Binder implements ICreateNonIdGroupCallback {
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ICreateNonIdGroupCallback";

        static final int TRANSACTION_onGroupCreateFinish = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICreateNonIdGroupCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ICreateNonIdGroupCallback))
                return new Proxy(obj);
            return (ICreateNonIdGroupCallback)iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            if (code != TRANSACTION_onGroupCreateFinish) {
                switch (code) {
                    case IBinder.INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // The token written by the Proxy is read first, and if it does not match DESCRIPTOR
            // the call is rejected with an exception before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            String des = data.readString();
            onGroupCreateFinish(des);
            return true;
        }

        private static class Proxy implements ICreateNonIdGroupCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onGroupCreateFinish(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // FLAG_ONEWAY with no reply parcel means this returns once the call is handed
                    // to the binder, without waiting for the callback to run, and anything the
                    // callback throws is not reported back here.
                    mRemote.transact(TRANSACTION_onGroupCreateFinish, data, null,Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }

}
