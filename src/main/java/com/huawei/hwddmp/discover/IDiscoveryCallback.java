/*
 * Defines a one-way Binder callback that delivers discovery events: a found device, or success or
 * failure for a subscribe id. The Proxy writes each event into a Parcel and sends it with
 * FLAG_ONEWAY, so the sender does not wait and gets no reply. The Stub checks the token, reads the
 * values in the same order and calls the matching abstract method. asInterface returns the local
 * object in the same process and a Proxy otherwise.
 */
package com.huawei.hwddmp.discover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDiscoveryCallback extends IInterface {
    void onDeviceFound(DeviceInfo device) throws RemoteException;
    void onDiscoverFailed(int subscribeId, String cause) throws RemoteException;
    void onDiscoverySuccess(int subscribeId) throws RemoteException;

    public static abstract class Stub extends Binder implements IDiscoveryCallback {
        /**
         * Checked by every Stub case and written first by every Proxy call; both ends must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.discover.IDiscoveryCallback";
        /**
         * Codes do not follow the method declaration order: found is 1, success 2, failed 3; the
         * Stub and Proxy rely on these same constants.
         */
        static final int TRANSACTION_onDeviceFound = 1;
        static final int TRANSACTION_onDiscoverySuccess = 2;
        static final int TRANSACTION_onDiscoverFailed = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDiscoveryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Any binder from another process is wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof IDiscoveryCallback)) {
                return new Proxy(binder);
            }
            return (IDiscoveryCallback)localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * No event case writes to reply, because the Proxy sends these calls one-way without a
         * reply parcel.
         */
        public boolean onTransact(int n, Parcel data, Parcel reply, int flags) throws RemoteException {
            DeviceInfo device;
            int id;
            switch (n) {
                default:
                    return super.onTransact(n, data, reply, flags);
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDeviceFound:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means a null device; any other value means the device fields
                    // follow.
                    device = data.readInt() != 0 ?
                        DeviceInfo.CREATOR.createFromParcel(data) : null;
                    this.onDeviceFound(device);
                    return true;
                case TRANSACTION_onDiscoverySuccess:
                    data.enforceInterface(DESCRIPTOR);
                    id = data.readInt();
                    this.onDiscoverySuccess(id);
                    return true;
                case TRANSACTION_onDiscoverFailed:
                    data.enforceInterface(DESCRIPTOR);
                    // The id is read before the cause, the order the Proxy writes them.
                    int subscribeId = data.readInt();
                    String cause = data.readString();
                    this.onDiscoverFailed(subscribeId, cause);
                    return true;
            }
        }

        private static class Proxy implements IDiscoveryCallback {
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

            public void onDeviceFound(DeviceInfo device) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY: transact returns without waiting, and reply is null
                    // since nothing comes back.
                    this.mRemote.transact(TRANSACTION_onDeviceFound, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onDiscoverySuccess(int subscribeId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(subscribeId);
                    // One-way as well; only the id is sent.
                    this.mRemote.transact(TRANSACTION_onDiscoverySuccess, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void onDiscoverFailed(int subscribeId, String cause) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(subscribeId);
                    _data.writeString(cause);
                    // Id then cause, matching the Stub's reads; a null cause is written as a null
                    // string.
                    this.mRemote.transact(TRANSACTION_onDiscoverFailed, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
