/*
 * Receives state and power-usage callbacks from a remote service over Binder. onTransact checks
 * the interface token and reads the arguments for codes 1 to 3 in a fixed order. It logs them and
 * dispatches to one of three abstract methods that a subclass implements. The descriptor query is
 * answered directly and other codes go to Binder.
 */
package com.huawei.android.powerkit.adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public abstract class StateSinkStub extends Binder implements IInterface {
    /**
     * Must equal the token the sender writes with writeInterfaceToken, or enforceInterface rejects
     * every call.
     */
    private static final String DESCRIPTOR = "com.huawei.android.powerkit.adapter.IStateSink";
    private static final String TAG = "PowerKitApi";

    // Forwards a state change to the registered callbacks interested in stateType.
    public abstract void onStateChanged(int stateType, int eventType, int pid, String pkg, int uid) throws RemoteException;

    // Forwards a power over-use report to the registered callbacks.
    public abstract void onPowerOverUsing(String module, int resource, long duration, long time, String extend) throws RemoteException;

    // Forwards a power baseline usage report to the registered callbacks.
    public abstract void onPowerBaseLineUsing(String callingPkg, String appAndGroup, long usageDuration, int usageCount, String extend) throws RemoteException;

    public StateSinkStub() {
        // Registering under DESCRIPTOR lets queryLocalInterface hand this object to callers in the
        // same process without a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                // Throws if the caller's interface token differs from DESCRIPTOR, so a data
                // meant for another interface is never decoded here.
                data.enforceInterface(DESCRIPTOR);
                // Reads follow the sender's write order: string, int, long, long, string. Parcel
                // carries no field names, so a mismatch shifts every following value.
                String module = data.readString();
                int resource = data.readInt();
                long duration = data.readLong();
                long time = data.readLong();
                String extend = data.readString();
                Log.i(TAG, "onPowerOverUsing moudle:" + module + " resource:" + resource + " duration:" + duration
                        + " time:" + time + " extend:" + extend);
                // No reply is written, so the caller gets back an empty reply data.
                onPowerOverUsing(module, resource, duration, time, extend);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                int stateType = data.readInt();
                int eventType = data.readInt();
                int pid = data.readInt();
                String pkg = data.readString();
                int uid = data.readInt();
                Log.i(TAG, "stateType:" + stateType + " eventType:" + eventType + " pid:" + pid + " pkg:" + pkg
                        + " uid:" + uid);
                onStateChanged(stateType, eventType, pid, pkg, uid);
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                String callingPkg = data.readString();
                String appAndGroup = data.readString();
                // usageDuration is read before usageCount here, the reverse of reportAppUsage in
                // PowerKitApi, so senders of code 3 must write the long first.
                long usageDuration = data.readLong();
                int usageCount = data.readInt();
                String extend = data.readString();
                Log.i(TAG, "onPowerBaseLineUsing callingPkg:" + callingPkg + " appAndGroup:" + appAndGroup
                        + " usage duration:" + usageDuration + " usage Count:" + usageCount + " extend:" + extend);
                onPowerBaseLineUsing(callingPkg, appAndGroup, usageDuration, usageCount, extend);
                return true;
            }
            // Binder's built-in descriptor query is answered with DESCRIPTOR without invoking any
            // callback.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Codes other than these fall through to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
