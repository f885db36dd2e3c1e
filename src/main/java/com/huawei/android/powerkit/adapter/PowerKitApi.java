/*
 * Client-side Binder interface for reporting app usage to a remote power service and unregistering
 * a package there. Stub.Proxy2 wraps a remote IBinder and turns each call into a transaction. It
 * writes the interface token and arguments into a data Parcel and calls transact with a fixed
 * code. It then rethrows any exception recorded in the reply and recycles both parcels.
 */
package com.huawei.android.powerkit.adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PowerKitApi extends IInterface {
    
    /**
     * @param callingPkg    caller package name
     * @param isSupport     support exemption or not
     * @param appAndGroup   group exemption info
     * @param usageCount    app usage count defined by group
     * @param usageDuration app usage time defined by group
     * @param extend        extend info
     * @return              true for success otherwise return false
     */
    boolean reportAppUsage(final String callingPkg, final boolean isSupport, final String appAndGroup,
    		final int usageCount,final long usageDuration, final String extend) throws RemoteException;

    /**
     * @param callingPkg package name
     */
    void unregisterPackage(final String callingPkg) throws RemoteException;



    /**
     * Stub for Powerkit aidl interface.
     */
    abstract class Stub extends Binder implements PowerKitApi {
        public static final int NONE                                = 0;

        static class Proxy2 implements PowerKitApi {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean reportAppUsage(String callingPkg, boolean isSupport, String appAndGroup, int usageCount, long usageDuration, String extend) throws RemoteException {
                // Both parcels come from the Parcel pool and go back in the finally block, so they
                // are recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result = false;
                try {
                    data.writeInterfaceToken("com.huawei.android.powerkit.adapter.IPowerKitApi");
                    data.writeString(callingPkg);
                    // The boolean travels as an int, 1 for true and 0 for false. The receiver must
                    // read in the same order: string, int, string, int, long, string.
                    data.writeInt((isSupport ? 1 : 0));
                    data.writeString(appAndGroup);
                    data.writeInt(usageCount);
                    data.writeLong(usageDuration);
                    data.writeString(extend);
                    // Code 9 selects reportAppUsage on the remote side, and flags 0 make the call
                    // synchronous, waiting for the reply.
                    remote.transact(9, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as success, and _result stays false if an exception
                    // is thrown before this line.
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void unregisterPackage(String callingPkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.android.powerkit.adapter.IPowerKitApi");
                    data.writeString(callingPkg);

                    // Code 22 selects unregisterPackage. readException is still called though
                    // nothing is returned, so an error reported by the service surfaces here as an
                    // exception.
                    remote.transact(22, data, reply, 0);
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

        }
        
    }


}
