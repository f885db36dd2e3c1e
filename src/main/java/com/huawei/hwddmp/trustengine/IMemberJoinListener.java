/*
 * Notifies a remote listener that a member has joined, sending a single string of member
 * information over Android Binder. The Proxy writes the interface token followed by the string and
 * sends a one-way transaction. The Stub's onTransact verifies the token, reads the string in the
 * same order and passes it to onMemberJoin. asInterface links the two by returning either the
 * in-process object or a Proxy around the binder.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMemberJoinListener extends IInterface {
    void onMemberJoin(String memberInfo) throws RemoteException;

    abstract class Stub extends Binder implements IMemberJoinListener {
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwddmp.trustengine.IMemberJoinListener";

        static final int TRANSACTION_onMemberJoin = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMemberJoinListener asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IMemberJoinListener))
                return new Proxy(obj);
            return (IMemberJoinListener)iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            if (code != TRANSACTION_onMemberJoin) {
                switch (code) {
                    // INTERFACE_TRANSACTION is the system query for which interface this binder
                    // implements and is answered with DESCRIPTOR; every other unknown code goes to
                    // Binder's default handling.
                    case IBinder.INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads must mirror the Proxy's writes, one string after the token, or the wrong bytes
            // would be taken as the member information.
            String memberInfo = data.readString();
            onMemberJoin(memberInfo);
            return true;
        }

        private static class Proxy implements IMemberJoinListener {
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

            public void onMemberJoin(String memberInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(memberInfo);
                    mRemote.transact(TRANSACTION_onMemberJoin, data, null,
                            Binder.FLAG_ONEWAY);
                } finally {
                    // Parcel.obtain takes the Parcel from a pool, so it is returned in finally
                    // even when transact throws RemoteException.
                    data.recycle();
                }
            }

        }
    }

}
