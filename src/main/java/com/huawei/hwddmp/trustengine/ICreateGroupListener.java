/*
 * Delivers the result of a group-creation request from one process to a listener in another,
 * carried over Android Binder as one string. Stub is the receiving side: it registers itself under
 * DESCRIPTOR and turns each incoming transaction into a call to onCreateGroup. Proxy is the
 * sending side: it packs the string into a Parcel and sends it one-way. asInterface decides which
 * of the two a caller gets, so callers only ever see the interface.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICreateGroupListener extends IInterface {
    void onCreateGroup(String creategroupresult) throws RemoteException;

    abstract class Stub extends Binder implements ICreateGroupListener {
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ICreateGroupListener";

        /**
         * Sender and receiver both use this code to name the single call, so the value must match
         * on both ends; any other code makes the Stub fall through to the default handling.
         */
        static final int TRANSACTION_onCreateGroup = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICreateGroupListener asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // If this process already holds the listener under DESCRIPTOR, the local object is
            // returned and calls become plain Java calls; otherwise each call is marshalled
            // through a new Proxy around the binder.
            if (iInterface == null || !(iInterface instanceof ICreateGroupListener))
                return new Proxy(obj);
            return (ICreateGroupListener)iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            if (code != TRANSACTION_onCreateGroup) {
                switch (code) {
                    case IBinder.INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String des = data.readString();
            onCreateGroup(des);
            return true;
        }

        private static class Proxy implements ICreateGroupListener {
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

            public void onCreateGroup(String creategroupresult) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(creategroupresult);
                    mRemote.transact(TRANSACTION_onCreateGroup, data, null,Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }

}
