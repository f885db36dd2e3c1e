/*
 * Connects to a data bus service and uses it to register one auth listener and to send auth data
 * to a peer. The IDataBus handle in dataBus can come from two routes. bindBusService binds through
 * an Intent, and the ServiceConnection fills dataBus later. init fetches the binder at once from
 * the system service manager by reflection and links a death recipient. The listener and send
 * methods first check that dataBus is non-null and otherwise return -1 without any remote call;
 * clean drops the handle, and unbindBusService calls clean before releasing the binding.
 */
package com.huawei.hwddmp.blockchain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hwddmp.servicebus.IAuthListener;
import com.huawei.hwddmp.servicebus.IDataBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BlockChainAuthManager {
    /**
     * Callbacks passed on from the ServiceConnection so the owner learns when dataBus becomes
     * usable and when it is lost.
     */
    public interface ServiceBindListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private static final String TAG = "BlockChainAuthManager";

    private static final String DATABUS_SERVICE_ACTION = "com.huawei.hwddmp.servicebus.DataBusService";

    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    private Context context;

    private IDataBus dataBus;

    private ServiceConnection serviceConn;

    private ServiceBindListener bindListener;

    private boolean isBinded;

    /**
     * Holds the listener from the last register call whose remote result was 0; unregister accepts
     * only this same reference and clears it only on a 0 result.
     */
    private IAuthListener bcListener;

    public BlockChainAuthManager(Context context, ServiceBindListener bindListener) {
        this.context = context;
        this.dataBus = null;
        this.bindListener = bindListener;
        this.isBinded = false;
        this.bcListener = null;
        this.serviceConn = createServiceConnection();
    }

    /**
     * The null listener check comes first, so a null listener is rejected even when the service is
     * up; otherwise readiness alone decides.
     */
    private boolean checkServiceAndListener(IAuthListener listener) {
        if (listener == null) {
            Log.e(TAG, "listener is null");
            return false;
        }
        if (!isServiceReady()) {
            return false;
        }
        return true;
    }

    /**
     * Built once in the constructor so bindService and unbindService receive the same connection
     * object, which unbindService needs to match the binding.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " connected");
                dataBus = IDataBus.Stub.asInterface(serviceBinder);
                if (bindListener != null) {
                    bindListener.onServiceConnected();
                }
                // isBinded is set when bindBusService binds and stays set until unbindBusService.
                isBinded = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " disconnected");
                // Clearing dataBus makes later listener and send calls fail the readiness check
                // until a reconnect; isBinded stays set so unbindBusService can still release the
                // binding.
                dataBus = null;
                if (bindListener != null) {
                    bindListener.onServiceDisconnected();
                }
            }
        };
    }

    /**
     * Reaches the hidden android.os.ServiceManager class by reflection and returns null on any
     * reflection failure or when no IBinder comes back; init passes the result straight to
     * asInterface.
     */
    private static IBinder getServiceFromManager(String serviceName) {
        IBinder service = null;
        try {
            Class ServiceManagerClass = Class.forName("android.os.ServiceManager");
            Method method = ServiceManagerClass.getMethod("getService", String.class);
            Object objInit = ServiceManagerClass.newInstance();
            Object result = method.invoke(objInit, serviceName);
            // instanceof is false for a null result, so an unknown service name also ends at the
            // "Can not find" log.
            if (result instanceof IBinder) {
                service = (IBinder) result;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException |
                IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: " + e.getMessage());
            service = null;
        }
        if (service == null) {
            Log.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        }
        return service;
    }

    private boolean isServiceReady() {
        if (dataBus == null) {
            Log.e(TAG, "data bus is not ready");
            return false;
        }

        return true;
    }

    /**
     * Binding is asynchronous: dataBus stays null until onServiceConnected runs, so calls made
     * right after this return -1. isBinded is set as soon as bindService is requested, whatever
     * bindService returns.
     */
    public void bindBusService() {
        Intent intent = new Intent(DATABUS_SERVICE_ACTION);
        // Naming the package makes the Intent explicit, which Android requires when binding a
        // service by action.
        intent.setPackage("com.huawei.nearby");
        if (this.context != null) {
            this.context.bindService(intent, this.serviceConn, Context.BIND_AUTO_CREATE);
            this.isBinded = true;
        } else {
            Log.e(TAG, "bindBusService: bad context");
        }
    }

    /**
     * Only drops the local handle; it neither unregisters bcListener nor unbinds the connection.
     */
    public void clean() {
        if (isServiceReady()) {
            this.dataBus = null;
        }
    }

    /**
     * Reuses a handle from an earlier bind or init, else fetches one by name; asInterface turns a
     * null binder into a null proxy, which the second readiness check catches. Returns true only
     * after the death recipient is linked.
     */
    public boolean init() {
        if (!isServiceReady()) {
            IBinder service = getServiceFromManager(DATABUS_SERVICE_NAME);
            this.dataBus = IDataBus.Stub.asInterface(service);

            if (!isServiceReady()) {
                Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                return false;
            }
        }

        try {
            // When the remote process dies the recipient calls clean, so later calls find dataBus
            // null and return -1; linkToDeath throws RemoteException if the binder is already
            // dead.
            this.dataBus.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.i(TAG, "the block chain auth manager is died");
                    clean();
                }
            }, 0);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to link to death");
            clean();
            return false;
        }

        return true;
    }

    /**
     * Returns the remote result, with 0 meaning success; -1 means a null listener, no service or a
     * RemoteException. A second successful register replaces bcListener.
     */
    public int registerBlockChainListener(IAuthListener listener) {
        int ret = -1;
        if (!checkServiceAndListener(listener)) {
            return ret;
        }

        try {
            if ((ret = this.dataBus.registerAuthListener(listener)) == 0) {
                this.bcListener = listener;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: failed to register the block chain listener");
        }

        return ret;
    }

    public int unregisterBlockChainListener(IAuthListener listener) {
        int ret = -1;
        if (!checkServiceAndListener(listener)) {
            return ret;
        }

        // Reference comparison: only the exact object from a successful register can be
        // unregistered, so an equal but distinct object is rejected with -1.
        if (listener != this.bcListener) {
            Log.e(TAG, "unregisterAuthListener: not the registered listener");
            return ret;
        }

        try {
            if ((ret = this.dataBus.unregisterAuthListener(listener)) == 0) {
                this.bcListener = null;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: failed to unregister the block chain listener");
        }

        return ret;
    }

    /**
     * Arguments are checked before the service, so for example a zero-length array returns -1
     * without a remote call even when dataBus is set.
     */
    public int sendAuthData(String peerId, byte[] data) {
        int ret = -1;
        if (peerId == null || data == null || data.length == 0) {
            Log.e(TAG, "sendAuthData: bad params");
            return ret;
        }

        if (!isServiceReady()) {
            return ret;
        }

        try {
            // 4 is the auth data type used for block chain data
            ret = this.dataBus.sendAuthData(peerId, 4, data);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: send data failed");
        }
        return ret;
    }

    /**
     * Because clean runs first, dataBus is null after this call even when unbinding is skipped.
     */
    public void unbindBusService() {
        this.clean();
        // The context is unbound only if bindBusService has bound it. Otherwise the same
        // error is logged whether the context is null or was never bound.
        if (this.isBinded && this.context != null) {
            this.context.unbindService(this.serviceConn);
            this.isBinded = false;
        } else {
            Log.e(TAG, "unbindBusService: bad context");
        }
    }
}
