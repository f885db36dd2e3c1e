/*
 * Defines a Binder callback for trust-group events: a group being created or removed, and member
 * devices joining or leaving. A caller in another process holds a Proxy. The Proxy packs each call
 * into a Parcel and sends it one-way through the remote IBinder. On the receiving side,
 * Stub.onTransact unpacks the Parcel by transaction code and calls the matching method, which a
 * subclass implements. Both sides must write and read the same fields in the same order: the
 * interface token, the group id, the group type and, for member events, the device-id list. They
 * must also agree on the four transaction codes.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITrustGroupChangeListener extends IInterface {
    void onGroupCreate(String groupId, int groupType) throws RemoteException;

    void onGroupRemove(String groupId, int groupType) throws RemoteException;

    /**
     * The device-id list crosses the process as a String list, and the receiver gets a newly built
     * list rather than the sender's object. A null list arrives as null.
     */
    void onMemberAddedIn(String groupId, int groupType, List<String> memDevIdList) throws RemoteException;

    void onMemberExit(String groupId, int groupType, List<String> memDevIdList) throws RemoteException;

    /**
     * Receiving side of the interface. The constructor registers this object under DESCRIPTOR, so
     * asInterface can hand back this same object to callers in the same process.
     */
    public static abstract class Stub extends Binder implements ITrustGroupChangeListener {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ITrustGroupChangeListener";

        /**
         * Stub and Proxy share these codes. If a code changes on one side only, calls land on the
         * wrong callback or fall through to super.onTransact.
         */
        static final int TRANSACTION_onMemberAddedIn = 1;

        static final int TRANSACTION_onMemberExit = 2;

        static final int TRANSACTION_onGroupCreate = 3;

        static final int TRANSACTION_onGroupRemove = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder belongs to this process, it returns the
         * local Stub, and calls become direct Java calls with no parceling. Otherwise it wraps the
         * binder in a Proxy that forwards each call over IPC.
         */
        public static ITrustGroupChangeListener asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ITrustGroupChangeListener)
                return (ITrustGroupChangeListener)iInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Unknown codes go to Binder's default handling, and INTERFACE_TRANSACTION replies with
         * the descriptor. Each event case reads its arguments in the Proxy's write order and
         * returns true without writing to reply, because the Proxy sends these calls one-way with
         * no reply parcel.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String groupId;
            int groupType;
            List<String> memDevIdList;
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGroupRemove:
                    // Rejects a parcel whose interface token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    groupId = data.readString();
                    groupType = data.readInt();
                    onGroupRemove(groupId, groupType);
                    return true;
                case TRANSACTION_onGroupCreate:
                    data.enforceInterface(DESCRIPTOR);
                    groupId = data.readString();
                    groupType = data.readInt();
                    onGroupCreate(groupId, groupType);
                    return true;
                case TRANSACTION_onMemberExit:
                    data.enforceInterface(DESCRIPTOR);
                    groupId = data.readString();
                    groupType = data.readInt();
                    // createStringArrayList returns null when the sender wrote a null list.
                    memDevIdList = data.createStringArrayList();
                    onMemberExit(groupId, groupType, memDevIdList);
                    return true;
                case TRANSACTION_onMemberAddedIn:
                    // This case leaves the switch, and the statements after the switch handle it.
                    break;
            }
            data.enforceInterface(DESCRIPTOR);
            groupId = data.readString();
            groupType = data.readInt();
            memDevIdList = data.createStringArrayList();
            onMemberAddedIn(groupId, groupType, memDevIdList);
            return true;
        }

        /**
         * Sending side, used when the listener lives in another process. Its only state is the
         * remote IBinder reference.
         */
        private static class Proxy implements ITrustGroupChangeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hwddmp.trustengine.ITrustGroupChangeListener";
            }

            public void onMemberExit(String groupId, int groupType, List<String> memDevIdList) throws RemoteException {
                // Each proxy method takes a pooled Parcel and recycles it in finally, so the
                // Parcel goes back to the pool even when transact throws.
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustGroupChangeListener");
                    parcel.writeString(groupId);
                    parcel.writeInt(groupType);
                    parcel.writeStringList(memDevIdList);
                    // Flag 1 is IBinder.FLAG_ONEWAY. The call returns without waiting for the
                    // receiver, reply is null, and the receiver's outcome is never seen here.
                    this.mRemote.transact(TRANSACTION_onMemberExit, parcel, null, 1);
                    return;
                } finally {
                    parcel.recycle();
                }
            }

            public void onMemberAddedIn(String groupId, int groupType, List<String> memDevIdList) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustGroupChangeListener");
                    parcel.writeString(groupId);
                    parcel.writeInt(groupType);
                    parcel.writeStringList(memDevIdList);
                    this.mRemote.transact(TRANSACTION_onMemberAddedIn, parcel, null, 1);
                    return;
                } finally {
                    parcel.recycle();
                }
            }

            public void onGroupCreate(String groupId, int groupType) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustGroupChangeListener");
                    parcel.writeString(groupId);
                    parcel.writeInt(groupType);
                    this.mRemote.transact(TRANSACTION_onGroupCreate, parcel, null, 1);
                    return;
                } finally {
                    parcel.recycle();
                }
            }

            public void onGroupRemove(String groupId, int groupType) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustGroupChangeListener");
                    parcel.writeString(groupId);
                    parcel.writeInt(groupType);
                    this.mRemote.transact(TRANSACTION_onGroupRemove, parcel, null, 1);
                    return;
                } finally {
                    parcel.recycle();
                }
            }
        }
    }
}
