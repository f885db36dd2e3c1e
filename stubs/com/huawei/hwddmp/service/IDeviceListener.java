package com.huawei.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hwddmp.deviceinfo.DeviceInfoType;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;

/**
 * Stand-in for the device service's IDeviceListener AIDL interface: told when a network node
 * comes, goes or changes.
 */
public interface IDeviceListener extends IInterface {
    void onDeviceOnline(NodeBasicInfo device) throws RemoteException;

    void onDeviceOffline(NodeBasicInfo device) throws RemoteException;

    void onDeviceInfoChanged(String udid, DeviceInfoType devType) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IDeviceListener {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.service.IDeviceListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IDeviceListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Generated AIDL code proxies a remote binder instead of giving null.
            return local instanceof IDeviceListener ? (IDeviceListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
