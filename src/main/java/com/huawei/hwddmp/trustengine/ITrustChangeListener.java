/*
 * Tells a remote listener about changes to groups and their members, using four one-way Android
 * Binder calls: a group removed, members exited, members kicked out and members added. Every call
 * carries a group id, and every call except onRemove also carries a list of member ids. The Proxy
 * writes the interface token, the id and then the list into a Parcel. The Stub's onTransact
 * chooses the method by transaction code, checks the token and reads the values back in the same
 * order. asInterface returns the in-process Stub when there is one and a Proxy otherwise.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITrustChangeListener extends IInterface {

    void onRemove(String groupId) throws RemoteException;

    void onExit(String groupId, List<String> memberIds) throws RemoteException;

    void onKickedOut(String groupId, List<String> memberIds) throws RemoteException;

    void onAddedIn(String groupId, List<String> memberIds) throws RemoteException;

    abstract class Stub extends Binder implements ITrustChangeListener {
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ITrustChangeListener";

        /**
         * The four codes count up from FIRST_CALL_TRANSACTION in declaration order, so
         * onKickedOut, for example, is FIRST_CALL_TRANSACTION + 2. Sender and receiver must agree
         * on each offset, and reordering them on one side would route calls to the wrong method.
         */
        static final int TRANSACTION_onRemove = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onExit = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onKickedOut = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onAddedIn = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITrustChangeListener asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof ITrustChangeListener))
                return new Proxy(obj);
            return (ITrustChangeListener)iInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Each case checks the interface token before reading any argument, so a parcel
            // written for a different interface is rejected rather than misread; unknown codes
            // reach Binder's default handling.
            switch (code) {
                case TRANSACTION_onRemove:
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    onRemove(groupId);
                    return true;
                case TRANSACTION_onExit:
                    data.enforceInterface(DESCRIPTOR);
                    String groupCP = data.readString();
                    // createStringArrayList returns null when the sender wrote a null list, so
                    // onExit, onKickedOut and onAddedIn can each receive a null member list.
                    List<String> groupCPs = data.createStringArrayList();
                    onExit(groupCP,groupCPs);
                    return true;
                case TRANSACTION_onKickedOut:
                    data.enforceInterface(DESCRIPTOR);
                    String groupKick = data.readString();
                    List<String> groupKicks = data.createStringArrayList();
                    onKickedOut(groupKick,groupKicks);
                    return true;
                case TRANSACTION_onAddedIn:
                    data.enforceInterface(DESCRIPTOR);
                    String groupAdd = data.readString();
                    List<String> groupAdds = data.createStringArrayList();
                    onAddedIn(groupAdd,groupAdds);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITrustChangeListener {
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

            public void onRemove(String groupId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // The call is one-way with no reply parcel: it returns without waiting for the
                    // listener, and nothing the listener does is reported back here.
                    mRemote.transact(TRANSACTION_onRemove, data, null,
                            Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onExit(String groupId, List<String> pkgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // The list goes after the group id because the Stub reads the string first and
                    // then the list; swapping the order on either side would misparse the parcel.
                    data.writeStringList(pkgs);
                    mRemote.transact(TRANSACTION_onExit, data, null,
                            Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onKickedOut(String groupId, List<String> pkgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    data.writeStringList(pkgs);
                    mRemote.transact(TRANSACTION_onKickedOut, data, null,
                            Binder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onAddedIn(String groupId, List<String> pkgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    data.writeStringList(pkgs);
                    mRemote.transact(TRANSACTION_onAddedIn, data, null,
                            Binder.FLAG_ONEWAY);
                } finally {
                    // The Parcel is recycled in finally so the pooled object is returned even when
                    // transact throws.
                    data.recycle();
                }
            }



        }
    }

}
