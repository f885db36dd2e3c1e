package com.huawei.hiai.pdk.pluginbridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the AI platform's core service. That service is not on this
 * device, so no binder for it is handed out; asInterface answers only for a local implementation.
 */
public interface ICoreService extends IInterface {
    IBinder getReportCoreBinder() throws RemoteException;

    /**
     * Local binder side of the interface.
     */
    abstract class Stub extends Binder implements ICoreService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginbridge.ICoreService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local core service behind the binder, or null when there is none.
         *
         * @param binder binder
         * @return service or null
         */
        public static ICoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICoreService) {
                return (ICoreService) local;
            }
            // A remote binder gives null here; generated AIDL code wraps it in a Proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
