package com.huawei.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;

/**
 * Stand-in for the device service's IDeviceChangeListener AIDL interface: told when a nearby
 * device comes, goes or changes.
 */
public interface IDeviceChangeListener extends IInterface {
    void onDeviceOnline(DeviceInfoExternal device) throws RemoteException;

    void onDeviceOffline(DeviceInfoExternal device) throws RemoteException;

    void onDeviceInfoChanged(String udid, int devType) throws RemoteException;

    void onDeviceNameChanged(String udid, String name) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IDeviceChangeListener {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.service.IDeviceChangeListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IDeviceChangeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Generated AIDL code proxies a remote binder instead of giving null.
            return local instanceof IDeviceChangeListener ? (IDeviceChangeListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
