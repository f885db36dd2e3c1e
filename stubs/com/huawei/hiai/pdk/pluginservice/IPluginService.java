package com.huawei.hiai.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the binder interface of the on-device AI plugin service. That service is not on this
 * device, so no binder for it is ever handed out; asInterface answers only for a local implementation.
 */
public interface IPluginService extends IInterface {
    boolean isOpen(int apiId) throws RemoteException;

    int checkPluginInstalled(List<PluginRequest> requests) throws RemoteException;

    void startInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
            throws RemoteException;

    void downloadInstallPlugin(List<PluginRequest> requests, String packageName, ILoadPluginCallback callback)
            throws RemoteException;

    String getPluginName(int apiId) throws RemoteException;

    IBinder getSplitBinder(int apiId) throws RemoteException;

    String getSplitBinderName(int apiId) throws RemoteException;

    /**
     * Local binder side of the service interface.
     */
    abstract class Stub extends Binder implements IPluginService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginservice.IPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local service behind the binder, or null when there is none.
         *
         * @param binder binder
         * @return service or null
         */
        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPluginService) {
                return (IPluginService) local;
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
