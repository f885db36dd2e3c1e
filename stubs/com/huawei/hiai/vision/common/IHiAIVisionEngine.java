package com.huawei.hiai.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of an out-of-process vision engine. No such engine runs here, so
 * nothing hands out a binder for it; asInterface answers only for a local implementation.
 */
public interface IHiAIVisionEngine extends IInterface {
    int prepare() throws RemoteException;

    Bundle getAbility() throws RemoteException;

    int release() throws RemoteException;

    void run(Bundle bundle, IHiAIVisionCallback callback) throws RemoteException;

    void stop(Bundle bundle, IHiAIVisionCallback callback) throws RemoteException;

    Bundle process(Bundle bundle) throws RemoteException;

    /**
     * Local binder side of the engine interface.
     */
    abstract class Stub extends Binder implements IHiAIVisionEngine {
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.common.IHiAIVisionEngine";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local engine behind the binder, or null when there is none.
         *
         * @param binder binder
         * @return engine or null
         */
        public static IHiAIVisionEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHiAIVisionEngine) {
                return (IHiAIVisionEngine) local;
            }
            // A binder from another process gives null here; an AIDL-generated Stub would wrap it
            // in a Proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
