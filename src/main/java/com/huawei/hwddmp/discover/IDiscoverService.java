package com.huawei.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for publishing and discovery. Each method maps to a fixed transaction code
 * below. The callback objects passed in travel as binders, so the remote side can call back into
 * this process.
 */
public interface IDiscoverService extends IInterface {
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

    public static abstract class Stub extends Binder implements IDiscoverService {
        /**
         * Both sides must use this exact string. enforceInterface on the receiving side rejects a
         * parcel whose interface token differs.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.discover.IDiscoverService";
        /**
         * These codes are part of the wire contract with the remote side. Changing or reusing a
         * number breaks any peer built against the old numbering.
         */
        static final int TRANSACTION_setCommonDeviceInfo = 1;
        static final int TRANSACTION_publishService = 2;
        static final int TRANSACTION_unpublishService = 3;
        static final int TRANSACTION_startDiscovery = 4;
        static final int TRANSACTION_stopDiscovery = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements this
         * interface, the object itself is returned and calls skip parceling. Otherwise a Proxy
         * marshals each call.
         */
        public static IDiscoverService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDiscoverService)) {
                return new Proxy(binder);
            }
            return (IDiscoverService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads its arguments in exactly the order the matching Proxy method writes
         * them. A change on one side must be mirrored on the other.
         */
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            int startDiscovery = 0;
            switch (n) {
                default: {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                // Descriptor query. It is answered by writing the descriptor without checking an
                // interface token, like the INTERFACE_TRANSACTION case in the callback stubs.
                case 1598968902: {
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setCommonDeviceInfo: {
                    parcel.enforceInterface(DESCRIPTOR);
                    setCommonDeviceInfo(parcel.createTypedArrayList(CommonDeviceInfo.CREATOR));
                    parcel2.writeNoException();
                    return true;
                }
                case TRANSACTION_publishService: {
                    parcel.enforceInterface(DESCRIPTOR);
                    final String string = parcel.readString();
                    // A leading int flag says whether a PublishInfo follows. 0 means null; any
                    // other value means the object is read from the following bytes.
                    final PublishInfo createFromParcel = (parcel.readInt() != 0) ? PublishInfo.CREATOR.createFromParcel(parcel) : null;
                    // A null binder yields a null callback, so implementations may receive null
                    // here.
                    final int publishService = this.publishService(string, createFromParcel, IPublishCallback.Stub.asInterface(parcel.readStrongBinder()));
                    // writeNoException must come before the result int, because Proxy calls
                    // readException before readInt.
                    parcel2.writeNoException();
                    parcel2.writeInt(publishService);
                    return true;
                }
                case TRANSACTION_unpublishService: {
                    parcel.enforceInterface(DESCRIPTOR);
                    final String string2 = parcel.readString();
                    final int int1 = parcel.readInt();
                    final int unpublish = this.unpublishService(string2, int1);
                    parcel2.writeNoException();
                    parcel2.writeInt(unpublish);
                    return true;
                }
                case TRANSACTION_startDiscovery: {
                    parcel.enforceInterface(DESCRIPTOR);
		    String readString = parcel.readString();
		    SubscribeInfo createFromParcel;
		    if (parcel.readInt() != 0)
			createFromParcel = SubscribeInfo.CREATOR.createFromParcel(parcel);
		    else
			createFromParcel = null;
		    startDiscovery = startDiscovery(readString,
						    createFromParcel,
						    IDiscoveryCallback.Stub.asInterface(parcel.readStrongBinder()));
		    parcel2.writeNoException();
		    parcel2.writeInt(startDiscovery);
		    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String readString = parcel.readString();
                    int readInt = parcel.readInt();
                    int stopDiscovery = this.stopDiscovery(readString, readInt);
                    parcel2.writeNoException();
                    parcel2.writeInt(stopDiscovery);
                    return true;
                }
            }
        }

        /**
         * Client side. Each call writes the interface token, then the arguments, sends
         * synchronously (flags 0) and reads the reply. Both parcels are recycled in finally, even
         * when transact or readException throws.
         */
        private static class Proxy implements IDiscoverService {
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

            public void setCommonDeviceInfo(final List<CommonDeviceInfo> list) throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeTypedList(list);
                    this.mRemote.transact(TRANSACTION_setCommonDeviceInfo,
                            obtain, obtain2, 0);
                    // Rethrows an exception the remote side reported in the reply, before any
                    // result is read.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int publishService(String s, PublishInfo publishInfo, IPublishCallback publishCallback) throws RemoteException {
                final android.os.Parcel obtain = android.os.Parcel.obtain();
                final android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(s);
                    // A presence flag of 1 or 0 goes before the object, mirroring the check in
                    // onTransact.
                    if (publishInfo != null) {
                        obtain.writeInt(1);
                        publishInfo.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    android.os.IBinder asBinder;
                    if (publishCallback != null) {
                        asBinder = publishCallback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    obtain.writeStrongBinder(asBinder);
                    // 2 is TRANSACTION_publishService and must stay equal to it.
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int unpublishService(final String s, final int n) throws RemoteException {
                final android.os.Parcel obtain = android.os.Parcel.obtain();
                final android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(s);
                    obtain.writeInt(n);
                    this.mRemote.transact(TRANSACTION_unpublishService, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int startDiscovery(String s, SubscribeInfo subscribeInfo, IDiscoveryCallback discoveryCallback) throws RemoteException {
                final android.os.Parcel obtain = android.os.Parcel.obtain();
                final android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(s);
                    if (subscribeInfo != null) {
                        obtain.writeInt(1);
                        subscribeInfo.writeToParcel(obtain, 0);
                    }
                    else {
                        obtain.writeInt(0);
                    }
                    android.os.IBinder asBinder;
                    if (discoveryCallback != null) {
                        asBinder = discoveryCallback.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    obtain.writeStrongBinder(asBinder);
                    this.mRemote.transact(TRANSACTION_startDiscovery, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public int stopDiscovery(final String s, final int n) throws RemoteException {
                final android.os.Parcel obtain = android.os.Parcel.obtain();
                final android.os.Parcel obtain2 = android.os.Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(s);
                    obtain.writeInt(n);
                    this.mRemote.transact(TRANSACTION_stopDiscovery, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                }
                finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
