package com.huawei.hiai.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the AI plugin service's install callback: told the result code of a plugin install.
 */
public interface ILoadPluginCallback extends IInterface {
    void onResult(int resultCode) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    /**
     * Local binder side of the callback.
     */
    abstract class Stub extends Binder implements ILoadPluginCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
