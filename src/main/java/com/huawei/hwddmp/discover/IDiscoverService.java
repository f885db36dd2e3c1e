/*
 * Defines a Binder contract for publishing a service, starting or stopping discovery for a package
 * name, and pushing a list of CommonDeviceInfo records to the other side. Callers get an
 * implementation through Stub.asInterface. In the same process this is the Stub subclass itself;
 * otherwise it is a Proxy that writes each call into a Parcel, sends it with a transaction code
 * and reads back an int result. On the receiving side, Stub.onTransact checks the interface token,
 * reads the arguments in the order the Proxy wrote them, calls the abstract method and writes the
 * result. Publish and discovery calls also carry a callback binder, which the implementation
 * receives as an IPublishCallback or IDiscoveryCallback.
 */
package com.huawei.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDiscoverService extends IInterface {
    /**
     * Blocking call with no result value; a failure on the other side comes back as a rethrown
     * exception.
     */
    void setCommonDeviceInfo(List<CommonDeviceInfo> customDevices) 
            throws RemoteException;

    int publishService(String pkgName, PublishInfo publishInfo, IPublishCallback callback) 
            throws RemoteException;

    int unpublishService(String pkgName, int publishId)
            throws RemoteException;

    int startDiscovery(String pkgName, SubscribeInfo subscribeInfo, IDiscoveryCallback callback)
            throws RemoteException;

    int stopDiscovery(String pkgName, int subscribeId)
            throws RemoteException;

    /**
     * Base class for the implementing side: a subclass supplies the five methods, and onTransact
     * routes each incoming code to one of them.
     */
    public static abstract class Stub extends Binder implements IDiscoverService {
        /**
         * Every Proxy call writes this token first and every Stub case checks it; it also keys the
         * same-process lookup in asInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.discover.IDiscoverService";
        /**
         * These codes are the wire contract between Proxy and Stub; each must keep the same value
         * on both ends and stay unique within this interface.
         */
        static final int TRANSACTION_setCommonDeviceInfo = 1;
        static final int TRANSACTION_publishService = 2;
        static final int TRANSACTION_unpublishService = 3;
        static final int TRANSACTION_startDiscovery = 4;
        static final int TRANSACTION_stopDiscovery = 5;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so callers in the same process skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDiscoverService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder object lives in this process and registered this
            // descriptor.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Every other case, including any binder from another process, gets a Proxy that
            // marshals each call.
            if (localInterface == null || !(localInterface instanceof IDiscoverService)) {
                return new Proxy(binder);
            }
            return (IDiscoverService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Holds the discovery case's result; the other cases use their own locals.
            int startDiscovery = 0;
            switch (code) {
                default: {
                    // Codes not handled here go to Binder's own handling of its system
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
                }
                // Answers a descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setCommonDeviceInfo: {
                    // Throws SecurityException when the caller's token differs, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList yields null when the Proxy wrote a null list, so the
                    // implementation can receive null.
                    setCommonDeviceInfo(data.createTypedArrayList(CommonDeviceInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_publishService: {
                    data.enforceInterface(DESCRIPTOR);
                    final String pkgName = data.readString();
                    // A leading int marks whether a PublishInfo follows: 0 means null, any other
                    // value means the object's fields come next.
                    final PublishInfo publishInfo = (data.readInt() != 0) ? PublishInfo.CREATOR.createFromParcel(data) : null;
                    // The callback binder is read last, matching the Proxy's write order; a null
                    // binder becomes a null callback.
                    final int result = this.publishService(pkgName, publishInfo, IPublishCallback.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception header must come before the result, because the Proxy's
                    // readException consumes it before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_unpublishService: {
                    data.enforceInterface(DESCRIPTOR);
                    final String pkgName = data.readString();
                    final int publishId = data.readInt();
                    final int result = this.unpublishService(pkgName, publishId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
		    String pkgName = data.readString();
		    SubscribeInfo subscribeInfo;
		    // Same presence flag as in publishService: 0 gives a null SubscribeInfo.
		    if (data.readInt() != 0)
			subscribeInfo = SubscribeInfo.CREATOR.createFromParcel(data);
		    else
			subscribeInfo = null;
		    startDiscovery = startDiscovery(pkgName,
						    subscribeInfo,
						    IDiscoveryCallback.Stub.asInterface(data.readStrongBinder()));
		    reply.writeNoException();
		    reply.writeInt(startDiscovery);
		    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads name then id, the order the Proxy writes them.
                    String pkgName = data.readString();
                    int subscribeId = data.readInt();
                    int result = this.stopDiscovery(pkgName, subscribeId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
        }

        private static class Proxy implements IDiscoverService {
            /**
             * The remote binder every call goes through; the Proxy keeps no other state.
             */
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

            public void setCommonDeviceInfo(final List<CommonDeviceInfo> customDevices) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the Stub's enforceInterface can check it before
                    // reading arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null list is written as a null marker that the Stub turns back into null.
                    data.writeTypedList(customDevices);
                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    this.mRemote.transact(TRANSACTION_setCommonDeviceInfo,
                            data, reply, 0);
                    // Rethrows an exception the other side wrote into the reply in place of the
                    // no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int publishService(String pkgName, PublishInfo publishInfo, IPublishCallback callback) throws RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Writes the presence flag the Stub reads: 1 followed by the PublishInfo
                    // fields, or 0 alone for null.
                    if (publishInfo != null) {
                        data.writeInt(1);
                        publishInfo.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    android.os.IBinder asBinder;
                    if (callback != null) {
                        asBinder = callback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    // A null callback travels as a null binder.
                    data.writeStrongBinder(asBinder);
                    this.mRemote.transact(TRANSACTION_publishService, data, reply, 0);
                    reply.readException();
                    // Reads the int the Stub wrote after writeNoException.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int unpublishService(final String pkgName, final int publishId) throws RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Only the package name and id are sent, in the order the Stub reads them.
                    data.writeInt(publishId);
                    this.mRemote.transact(TRANSACTION_unpublishService, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int startDiscovery(String pkgName, SubscribeInfo subscribeInfo, IDiscoveryCallback callback) throws RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Same 1-or-0 presence flag as publishService, here guarding the SubscribeInfo
                    // fields.
                    if (subscribeInfo != null) {
                        data.writeInt(1);
                        subscribeInfo.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    android.os.IBinder asBinder;
                    if (callback != null) {
                        asBinder = callback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    // A null callback travels as a null binder.
                    data.writeStrongBinder(asBinder);
                    this.mRemote.transact(TRANSACTION_startDiscovery, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int stopDiscovery(final String pkgName, final int subscribeId) throws RemoteException {
                final android.os.Parcel data = android.os.Parcel.obtain();
                final android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Sent in the order the Stub reads: name, then id.
                    data.writeInt(subscribeId);
                    this.mRemote.transact(TRANSACTION_stopDiscovery, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
