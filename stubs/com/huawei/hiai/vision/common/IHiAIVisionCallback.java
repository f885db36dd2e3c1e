package com.huawei.hiai.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the vision engine's binder callback: the engine hands results, info and error codes back through it.
 * Written as plain Java; only the in-process path is kept (no engine sends across processes here).
 */
public interface IHiAIVisionCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onInfo(Bundle info) throws RemoteException;

    /**
     * Local binder side of the callback.
     */
    abstract class Stub extends Binder implements IHiAIVisionCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.vision.common.IHiAIVisionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local callback behind the binder, or null when there is none.
         *
         * @param binder binder
         * @return callback or null
         */
        public static IHiAIVisionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHiAIVisionCallback) {
                return (IHiAIVisionCallback) local;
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
