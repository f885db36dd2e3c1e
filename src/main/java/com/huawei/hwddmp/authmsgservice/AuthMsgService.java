/*
 * Wraps the remote DdmpDataBusService binder in one process-wide object that opens, uses and
 * closes authentication channels and queries device information. Each public call first goes
 * through getDataBus, which finds the service lazily through ServiceManager, caches it and links a
 * death recipient. When the service dies, the cached binder is dropped so the next call looks it
 * up again, and the user listener gets onServiceDied. Channel events from the service arrive on
 * the AuthChannelListener stub and are passed on to the IAuthMsgListener given to addListener.
 */
package com.huawei.hwddmp.authmsgservice;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.common.util2.CommonUtils;

import com.huawei.hwddmp.discover.ConnectAddr;
import com.huawei.hwddmp.servicebus.IAuthChannelListener;
import com.huawei.hwddmp.servicebus.IDataBus;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance, since the constructor is private. Local validation
 * failures and an unreachable service return -1 or null, while negative results from the service
 * are passed through unchanged.
 */
public class AuthMsgService {
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    /**
     * Volatile so that the double-checked locking in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile AuthMsgService instance = null;
    private static final String TAG = "AuthMsgService";
    private static final Object lock = new Object();
    /**
     * Guards dataBus and death together, and must stay reentrant because getDataBus and clean call
     * linkToDeath and unlinkToDeath while already holding it.
     */
    private final ReentrantLock dataBusLock;
    private String busName;
    private IAuthChannelListener authChannelListener;
    private IDataBus dataBus;
    private ServiceDeathRecipient death;
    private String pkgName;
    /**
     * Set by addListener and cleared by removeListener; while it is null, incoming channel events
     * close their channel instead of being delivered.
     */
    private IAuthMsgListener userListener;

    private AuthMsgService(String pkgName, String busName) {
        this.dataBusLock = new ReentrantLock();
        this.pkgName = pkgName;
        this.busName = busName;
        this.dataBus = null;
        this.death = null;
        this.authChannelListener = null;
        this.userListener = null;
    }

    /**
     * Runs from binderDied: it unlinks the recipient and forgets the dead binder, so the next
     * getDataBus fetches a fresh one.
     */
    private void clean() {
        this.dataBusLock.lock();
        try {
            if (this.dataBus != null) {
                unlinkToDeath();
                this.dataBus = null;
            }
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * Returns the cached binder or looks it up. A failed lookup leaves dataBus null, so it is
     * retried on the next call rather than remembered.
     */
    private IDataBus getDataBus() {
        this.dataBusLock.lock();
        try {
            if (this.dataBus == null) {
                // The generated Stub.asInterface returns null for a null binder, which the branch
                // below handles.
                IDataBus dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
                this.dataBus = dataBus;
                if (dataBus != null) {
                    linkToDeath();
                } else {
                    Log.e(TAG, "init getService failed DdmpDataBusService");
                }
            }
            return this.dataBus;
        } finally {
            this.dataBusLock.unlock();
        }
    }

    public static AuthMsgService getInstance(String pkgName) {
        return getInstance(pkgName, pkgName);
    }

    /**
     * ServiceManager is a hidden platform class, so checkService is reached by reflection; it is
     * static, hence the null receiver. Reflection errors and an unregistered service both end in a
     * null return, never an exception.
     */
    private IBinder getServiceFromManager(String serviceName) {
        Log.i(TAG, "getServiceFromManager: " + serviceName);
        IBinder iBinder = null;
        try {
            Object invoke = Class.forName("android.os.ServiceManager").getMethod("checkService", new Class[]{String.class}).invoke(null, new Object[]{serviceName});
            if (invoke instanceof IBinder) {
                iBinder = (IBinder) invoke;
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, CommonUtils.newBuilderConcat("failed to reflect ", serviceName, " service from ServiceManager, reason: ").append(e.getMessage()).toString());
        }
        if (iBinder != null) {
            return iBinder;
        }
        Log.e(TAG, "Can not find " + serviceName + " from ServiceManager");
        return null;
    }

    /**
     * A new recipient is created on every link. If the binder is already dead, the RemoteException
     * is only logged and the cached dataBus is kept.
     */
    private void linkToDeath() {
        this.dataBusLock.lock();
        try {
            if (this.death != null) {
                this.death = null;
            }
            this.death = new ServiceDeathRecipient();
            IDataBus iDataBus = this.dataBus;
            if (iDataBus != null) {
                iDataBus.asBinder().linkToDeath(this.death, 0);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to link to death, error: " + e.getMessage());
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * Unlinking a recipient that was never linked throws NoSuchElementException, which is caught
     * so clean can still finish.
     */
    private void unlinkToDeath() {
        this.dataBusLock.lock();
        try {
            if (this.death != null) {
                IDataBus iDataBus = this.dataBus;
                if (iDataBus != null) {
                    iDataBus.asBinder().unlinkToDeath(this.death, 0);
                }
                this.death = null;
            }
        } catch (NoSuchElementException unused) {
            Log.w(TAG, "death recipient is already released");
        } finally {
            this.dataBusLock.unlock();
        }
    }

    /**
     * Returns the service's result, or -1 for bad input, an unreachable service or a
     * RemoteException. The stub is created once and reused for later registrations.
     */
    public int addListener(IAuthMsgListener iAuthMsgListener) {
        int result = -1;
        if (TextUtils.isEmpty(this.pkgName) || TextUtils.isEmpty(this.busName) || iAuthMsgListener == null) {
            Log.e(TAG, "addMsgListener: invalid param");
            return -1;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "addListener: binder is null");
            return -1;
        }
        try {
            this.userListener = iAuthMsgListener;
            if (this.authChannelListener == null) {
                this.authChannelListener = new AuthChannelListener();
            }
            result = iDataBus.addAuthChannelListenerWithBusName(this.pkgName, this.busName, this.authChannelListener);
            if (result < 0) {
                Log.e(TAG, "addMsgListener failed " + this.pkgName + " " + this.busName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "addMsgListener RemoteException " + this.pkgName + " " + this.busName + e.getMessage());
        }
        return result;
    }

    /**
     * Negative ids are rejected, but 0 is accepted as a valid channel id.
     */
    public int closeChannel(long channelId) {
        int result = -1;
        if (TextUtils.isEmpty(this.pkgName) || channelId < 0) {
            Log.e(TAG, "closeChannel: invalid param");
            return -1;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "closeChannel: binder is null");
            return -1;
        }
        try {
            int ret = iDataBus.closeAuthChannel(this.pkgName, channelId);
            if (ret < 0) {
                Log.e(TAG, "closeChannel: ret=" + ret);
            }
            result = ret;
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("closeChannel:"), TAG);
        }
        return result;
    }

    /**
     * The service replies with a JSON string. A RemoteException, an empty reply and unparsable
     * text all give null.
     */
    public JSONObject getMyAuthInfo() {
        if (TextUtils.isEmpty(this.pkgName)) {
            Log.e(TAG, "getMyAuthInfo: invalid param");
            return null;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "getMyAuthInfo: binder is null");
            return null;
        }
        String myAuthInfo;
        try {
            myAuthInfo = iDataBus.getMyAuthInfo(this.pkgName);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("getMyAuthInfo RemoteException:"), TAG);
            // Mapping the exception to an empty string sends it down the same null path as an
            // empty reply.
            myAuthInfo = "";
        }
        if (TextUtils.isEmpty(myAuthInfo)) {
            Log.e(TAG, "getMyAuthInfo: authInfo is empty");
            return null;
        }
        try {
            return new JSONObject(myAuthInfo);
        } catch (JSONException e) {
            Log.e(TAG, "getMyAuthInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * A null return signals failure and is distinct from an empty list sent back by the service.
     */
    public List<String> getOnlineDevices() {
        if (TextUtils.isEmpty(this.pkgName)) {
            Log.e(TAG, "getOnlineDevices: invalid param");
            return null;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "getOnlineDevices: binder is null");
            return null;
        }
        try {
            return iDataBus.getOnlineDevices(this.pkgName);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("getOnlineDevices RemoteException:"), TAG);
            return null;
        }
    }

    /**
     * The JSON is sent as text; an id of 0 or more means an open channel, and a negative one means
     * failure.
     */
    public long openChannel(JSONObject connectInfo, String extra) {
        if (TextUtils.isEmpty(this.busName) || connectInfo == null || TextUtils.isEmpty(extra)) {
            Log.e(TAG, "openChannel: invalid param");
            return -1;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "openChannel: binder is null");
            return -1;
        }
        long channelId = -1;
        try {
            channelId = iDataBus.openAuthChannel(this.busName, connectInfo.toString(), extra);
            if (channelId < 0) {
                Log.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("openChannel RemoteException:"), TAG);
        }
        return channelId;
    }

    /**
     * Returns 0 whenever the service is reached, whatever the remote call reports. The local
     * listeners are cleared only when that call does not throw.
     */
    public int removeListener() {
        if (TextUtils.isEmpty(this.busName)) {
            Log.e(TAG, "removeMsgListener invalid param");
            return -1;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "removeListener: binder is null");
            return -1;
        }
        try {
            if (iDataBus.removeChannelListener(this.pkgName, this.busName) < 0) {
                Log.e(TAG, "removeMsgListener failed " + this.busName);
            }
            // After this, late onChannelOpened and onMsgReceived events close their channel
            // because no user listener remains.
            this.authChannelListener = null;
            this.userListener = null;
        } catch (RemoteException e) {
            Log.e(TAG, "removeMsgListener RemoteException:" + this.busName + e.getMessage());
        }
        return 0;
    }

    /**
     * Both null and zero-length data are rejected here before any remote call.
     */
    public int sendMsg(long channelId, byte[] data) {
        int result = -1;
        if (TextUtils.isEmpty(this.pkgName) || channelId < 0 || data == null || data.length == 0) {
            Log.e(TAG, "sendMsg: invalid param");
            return -1;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "sendMsg: binder is null");
            return -1;
        }
        try {
            int ret = iDataBus.sendAuthMsg(this.pkgName, channelId, data);
            if (ret < 0) {
                Log.e(TAG, "sendMsg: ret=" + ret);
            }
            result = ret;
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("sendMsg:"), TAG);
        }
        return result;
    }

    /**
     * Unlike sendMsg, an empty authData array is accepted; only null is rejected.
     */
    public int setAuthResult(long channelId, byte[] authData) {
        int result = -1;
        if (TextUtils.isEmpty(this.pkgName) || channelId < 0 || authData == null) {
            Log.e(TAG, "setAuthResult: invalid param");
            return -1;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "setAuthResult: binder is null");
            return -1;
        }
        try {
            int ret = iDataBus.setAuthResult(this.pkgName, channelId, authData);
            if (ret < 0) {
                Log.e(TAG, "setAuthResult: ret=" + ret);
            }
            result = ret;
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("setAuthResult:"), TAG);
        }
        return result;
    }

    /**
     * Linked to the service binder by linkToDeath and removed by unlinkToDeath.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        private ServiceDeathRecipient() {
        }

        @Override // android.os.IBinder.DeathRecipient
        public void binderDied() {
            Log.i(AuthMsgService.TAG, "binderDied: DdmpDataBusService");
            if (AuthMsgService.instance != null) {
                AuthMsgService.instance.clean();
            }
            // Reading the field once into a local keeps a concurrent removeListener from nulling
            // it between the check and the call.
            IAuthMsgListener iAuthMsgListener = AuthMsgService.this.userListener;
            if (iAuthMsgListener != null) {
                iAuthMsgListener.onServiceDied();
            }
        }
    }

    /**
     * One instance is registered with the service by addListener and receives every channel event
     * for this bus name.
     */
    private class AuthChannelListener extends IAuthChannelListener.Stub {
        private AuthChannelListener() {
        }

        @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
        public void onChannelClosed(long channelId, String deviceId) {
            IAuthMsgListener iAuthMsgListener = AuthMsgService.this.userListener;
            if (iAuthMsgListener != null) {
                iAuthMsgListener.onChannelClosed(channelId, deviceId);
            }
        }

        @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
        public void onChannelOpened(long channelId, String deviceId, String extra, boolean isServer) {
            IAuthMsgListener iAuthMsgListener = AuthMsgService.this.userListener;
            if (iAuthMsgListener != null) {
                iAuthMsgListener.onChannelOpened(channelId, deviceId, extra, isServer);
            } else {
                // With no user listener, the new channel is closed at once so it is not left open
                // with nothing to handle it.
                AuthMsgService.this.closeChannel(channelId);
            }
        }

        @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
        public void onMsgReceived(long channelId, byte[] data) {
            IAuthMsgListener iAuthMsgListener = AuthMsgService.this.userListener;
            if (iAuthMsgListener != null) {
                iAuthMsgListener.onMsgReceived(channelId, data);
            } else {
                // Same rule as for opened channels: a message nobody can receive closes its
                // channel.
                AuthMsgService.this.closeChannel(channelId);
            }
        }
    }

    /**
     * The first valid call fixes pkgName and busName. Later calls with other names only log and
     * still return the first instance; for example, getInstance("a") followed by getInstance("b",
     * "c") returns the instance bound to "a", "a". Empty names give null.
     */
    public static AuthMsgService getInstance(String pkgName, String busName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(busName)) {
            Log.e(TAG, "getInstance: invalid para");
            return null;
        }
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AuthMsgService(pkgName, busName);
                } else if (!instance.pkgName.equals(pkgName) || !instance.busName.equals(busName)) {
                    Log.e(TAG, "getInstance: para changed");
                }
            }
        } else if (!instance.pkgName.equals(pkgName) || !instance.busName.equals(busName)) {
            Log.e(TAG, "getInstance: para changed");
        }
        return instance;
    }

    /**
     * Sends the address object and device id to the service as they are, instead of a serialized
     * JSON string.
     */
    public long openChannel(ConnectAddr connectAddr, String deviceId, String extra) {
        // Unlike deviceId, an empty extra is allowed; only null is rejected.
        if (TextUtils.isEmpty(this.busName) || connectAddr == null || TextUtils.isEmpty(deviceId) || extra == null) {
            Log.e(TAG, "openChannelEx: invalid param");
            return -1;
        }
        IDataBus iDataBus = getDataBus();
        if (iDataBus == null) {
            Log.e(TAG, "openChannelEx: binder is null");
            return -1;
        }
        long channelId = -1;
        try {
            channelId = iDataBus.openAuthChannelEx(this.busName, connectAddr, deviceId, extra);
            if (channelId < 0) {
                Log.e(TAG, "openChannelEx failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("openChannelEx RemoteException:"), TAG);
        }
        return channelId;
    }
}
