/*
 * Binds to the device monitor service and forwards its device, node, discovery and connection
 * calls as plain methods that fall back to default values when no service proxy is held.
 * bindDevMonitor starts the bind. The ServiceConnection callback then stores the binder proxy,
 * links a death recipient, re-registers every listener kept in the two maps and notifies the
 * optional ServiceConnectionListener. Disconnect, binder death and unbindDevMonitor each clear the
 * proxy, and each method that calls the service checks isReady first, so calls before connection
 * or after loss return empty, null, zero or -1 results or do nothing. App listeners are wrapped in
 * binder stubs that remember active or passive registration, and the static lock guards proxy
 * writes, the bound flag and both listener maps.
 */
package com.huawei.hwddmp.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.common.util2.CommonUtils;

import com.huawei.hwddmp.deviceinfo.BasicInfo;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.huawei.hwddmp.deviceinfo.DeviceInfoType;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfoList;
import com.huawei.hwddmp.deviceinfo.Peripheral;
import com.huawei.hwddmp.deviceinfo.PeripheralList;
import com.huawei.hwddmp.deviceinfo.VerifyCallback;
import com.huawei.hwddmp.discover.ConnectAddr;
import com.huawei.hwddmp.discover.ConnectInfo;
import com.huawei.hwddmp.discover.DeviceInfo;
import com.huawei.hwddmp.service.IConnectCallback;
import com.huawei.hwddmp.service.IDeviceChangeListener;
import com.huawei.hwddmp.service.IDeviceListener;
import com.huawei.hwddmp.service.IDeviceMonitorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * 设备管理，用于从DMS获取本机与周围设备的信息。
 */
public class DeviceManager {
    /**
     * Used as the intent action in bindDevMonitor; together with the fixed package set there it
     * makes the bind intent explicit.
     */
    private static final String SERVICE_NAME = "com.huawei.hwddmp.DeviceMonitorService";

    private static final String TAG = "DeviceManager";

    /**
     * Prefix for RemoteException log lines, passed to CommonUtils.logRemoteError or concatenated
     * with the exception message.
     */
    private static final String REMOTE_EXCEPTION_STR = "RemoteException: ";

    /**
     * Logged when unlinkToDeath throws because the death recipient is not linked to the current
     * binder.
     */
    private static final String NO_SUCH_ELEMENT_EXCEPTION = "NoSuchElementException: ";
    /**
     * Returned by flushDevice both when the proxy is missing and on RemoteException, so callers
     * cannot tell either case from a service result that is also -1.
     */
    private static final int FLUSH_DEVICE_FAIL = -1;

    /**
     * Static, so it is shared by every DeviceManager instance; two managers serialize their
     * connect, disconnect and listener map updates against each other.
     */
    private static final Object lock = new Object();
    /**
     * DMS服务连接状态的回调
     */
    public interface ServiceConnectionListener {
        /**
         * Called after the proxy is stored and the listeners are re-registered, outside the lock;
         * it is not called when the binder given to the connection yields a null proxy.
         */
        void onServiceConnected();

        /**
         * Called at most once per lost connection: whichever of onServiceDisconnected and
         * binderDied runs first clears the proxy, and the other then returns early.
         * unbindDevMonitor clears the proxy without calling this.
         */
        void onServiceDisconnected();
    }

    /**
     * 设备监听接口
     */
    public interface IdeviceChangeListenerSdk {
        /**
         * App-facing callback type for the udid-based change events; each registered instance is
         * wrapped in a DeviceChangeListenerLocal before it is handed to the service.
         */
        void onDeviceInfoChanged(String udid, int devType);

        void onDeviceNameChanged(String udid, String devName);

        /**
         * 设备上线
         *
         * @param deviceInfoExternal 设备信息
         */
        void onDeviceOnline(DeviceInfoExternal deviceInfoExternal);

        /**
         * 设备下线
         *
         * @param deviceInfoExternal 设备信息
         */
        void onDeviceOffline(DeviceInfoExternal deviceInfoExternal);
    }

    /**
     * App-facing callback type for the node-based change events; each registered instance is
     * wrapped in a DeviceListenerLocal before it is handed to the service.
     */
    public interface IDeviceListenerSdk {
        void onDeviceInfoChanged(String udid, DeviceInfoType devType);

        /**
         * 设备上线
         *
         * @param deviceInfo 设备信息
         */
        void onDeviceOnline(NodeBasicInfo deviceInfo);

        /**
         * 设备下线
         *
         * @param deviceInfo 设备信息
         */
        void onDeviceOffline(NodeBasicInfo deviceInfo);
    }

    /**
     * May be null; every call site checks it before use.
     */
    private ServiceConnectionListener connectionListener;

    /**
     * Keyed by the app's own listener object, with the binder stub sent to the service as value.
     * The entries survive disconnects and are replayed to a new proxy in onServiceConnected. Both
     * maps are plain HashMaps and are only touched while holding lock; a null key is accepted.
     */
    private HashMap<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> deviceChangeListenerLocals = new HashMap<>();
    private HashMap<IDeviceListenerSdk, DeviceListenerLocal> allDeviceChangeListenerLocals = new HashMap<>();

    /**
     * Non-null exactly while a usable proxy is held; isReady reads it and the connection
     * callbacks, binderDied and unbindDevMonitor write it under lock.
     */
    private IDeviceMonitorService deviceMonitorService;

    /**
     * Created once so that the same ServiceConnection object reaches both bindService and
     * unbindService, which the platform needs in order to match the unbind to the bind.
     */
    private ServiceConnection conDevMonitor;

    /**
     * Tracks whether any bindService call has succeeded since the last unbind; it stays true
     * across disconnects and binder death.
     */
    private boolean isBound;

    private Context context;

    public DeviceManager(Context context, ServiceConnectionListener connectionListener) {
        // The constructor does not bind; nothing reaches the service until bindDevMonitor is
        // called and the connection callback has run.
        this.context = context;
        this.connectionListener = connectionListener;
        conDevMonitor = createServiceConnection();
    }

    /**
     * Replays every stored DeviceListenerLocal to the current proxy, choosing the active or
     * passive service call from the mode recorded at registration. A RemoteException on one entry
     * is logged and the loop continues with the rest. Called only from onServiceConnected while
     * lock is held.
     */
    private void addDeviceChangeListener() {
        if (!isReady()) {
            return;
        }
        for (Map.Entry<IDeviceListenerSdk, DeviceListenerLocal> entry : allDeviceChangeListenerLocals.entrySet()) {
            DeviceListenerLocal deviceChangeListenerLocal = entry.getValue();
            boolean active = deviceChangeListenerLocal.isActive;
            try {
                if (active) {
                    deviceMonitorService.addDeviceChangeListener(deviceChangeListenerLocal);
                } else {
                    deviceMonitorService.addDeviceChangeListenerPassive(deviceChangeListenerLocal);
                }
            } catch (RemoteException e) {
                CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
            }
        }
    }

    /**
     * Same replay as addDeviceChangeListener but for the udid-based listeners in
     * deviceChangeListenerLocals, using the OnDeviceChange service calls.
     */
    private void addOnDeviceChangeListener() {
        if (!isReady()) {
            return;
        }
        for (Map.Entry<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> entry : deviceChangeListenerLocals.entrySet()) {
            DeviceChangeListenerLocal deviceChangeListenerLocal = entry.getValue();
            boolean active = deviceChangeListenerLocal.isActive;
            try {
                if (active) {
                    deviceMonitorService.addOnDeviceChangeListener(deviceChangeListenerLocal);
                } else {
                    deviceMonitorService.addOnDeviceChangeListenerPassive(deviceChangeListenerLocal);
                }
            } catch (RemoteException e) {
                CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
            }
        }
    }

    /**
     * Builds the connection callbacks that move this manager between the connected and
     * disconnected states.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                synchronized (lock) {
                    Log.i(TAG, "DeviceMonitorService connected");
                    // asInterface turns the raw binder into the service proxy; if it yields null,
                    // the following isReady check returns before any listener or death link is set
                    // up and connectionListener is not told.
                    deviceMonitorService = IDeviceMonitorService.Stub.asInterface(service);
                    if (!isReady()) {
                        return;
                    }
                    try {
                        // Linking lets binderDied clear the proxy when the service process dies. A
                        // failed link is only logged, and the listener replay below still runs.
                        deviceMonitorService.asBinder().linkToDeath(
                                deathRecipient, 0);
                    } catch (RemoteException e) {
                        Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
                    } catch (NoSuchElementException e) {
                        Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }
                    // 添加已经注册的回调
                    addOnDeviceChangeListener();
                    // Runs after addOnDeviceChangeListener, so udid-based listeners are registered
                    // on the new proxy before node-based ones.
                    addDeviceChangeListener();
                }
                // Notified after leaving the synchronized block, so the app callback does not run
                // while holding lock.
                if (connectionListener != null) {
                    connectionListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (lock) {
                    Log.i(TAG, "DeviceMonitorService disconnected");

                    // Returns early when binderDied or unbindDevMonitor has already cleared the
                    // proxy, which prevents a second unlink and a second notification.
                    if (!isReady()) {
                        return;
                    }

                    try {
                        // Removes the death link so a later death of the old binder cannot reach
                        // binderDied. NoSuchElementException arises when the link was never made,
                        // for example after linkToDeath failed.
                        deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (NoSuchElementException e) {
                        Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }

                    deviceMonitorService = null;
                    if (connectionListener != null) {
                        // Unlike the connected case, this notification runs while still holding
                        // lock.
                        connectionListener.onServiceDisconnected();
                    }
                }
            }
        };
    }

    /**
     * Binder stub handed to the service for one udid-based app listener; service events arrive on
     * binder threads and are forwarded to the wrapped listener. isActive records which
     * registration call was used so onServiceConnected can repeat the same one.
     */
    private class DeviceChangeListenerLocal extends IDeviceChangeListener.Stub {
        private boolean isActive;
        private IdeviceChangeListenerSdk deviceChangeListener;

        DeviceChangeListenerLocal(IdeviceChangeListenerSdk deviceChangeListener, boolean isActive) {
            this.isActive = isActive;
            this.deviceChangeListener = deviceChangeListener;
        }

        /**
         * Equality and hash use only the wrapped listener and ignore isActive, so an active and a
         * passive wrapper of the same listener compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof DeviceChangeListenerLocal)) {
                return false;
            }
            DeviceChangeListenerLocal listener = (DeviceChangeListenerLocal) obj;
            return Objects.equals(deviceChangeListener, listener.deviceChangeListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }

        @Override
        public void onDeviceInfoChanged(String udid, int devType) {
            // The wrapped listener can be null because the maps accept a null key; events are then
            // dropped.
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceInfoChanged(udid, devType);
            }
        }

        @Override
        public void onDeviceNameChanged(String udid, String devName) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceNameChanged(udid, devName);
            }
        }

        @Override
        public void onDeviceOnline(DeviceInfoExternal deviceInfoExternal) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOnline(deviceInfoExternal);
            }
        }

        @Override
        public void onDeviceOffline(DeviceInfoExternal deviceInfoExternal) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOffline(deviceInfoExternal);
            }
        }
    }

    /**
     * Binder stub for one node-based app listener, built the same way as
     * DeviceChangeListenerLocal: it forwards service events to the wrapped IDeviceListenerSdk and
     * records the registration mode in isActive.
     */
    private class DeviceListenerLocal extends IDeviceListener.Stub {
        private boolean isActive;
        private IDeviceListenerSdk deviceChangeListener;

        DeviceListenerLocal(IDeviceListenerSdk deviceChangeListener, boolean isActive) {
            this.isActive = isActive;
            this.deviceChangeListener = deviceChangeListener;
        }

        /**
         * Same rule as DeviceChangeListenerLocal: only the wrapped listener decides equality,
         * whatever the registration mode.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof DeviceListenerLocal)) {
                return false;
            }
            DeviceListenerLocal listener = (DeviceListenerLocal) obj;
            return Objects.equals(deviceChangeListener, listener.deviceChangeListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }

        @Override
        public void onDeviceInfoChanged(String udid, DeviceInfoType devType) {
            // Events for a null wrapped listener are dropped rather than forwarded.
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceInfoChanged(udid, devType);
            }
        }

        /**
         * 设备上线
         *
         * @param deviceInfo 设备信息
         */
        @Override
        public void onDeviceOnline(NodeBasicInfo deviceInfo) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOnline(deviceInfo);
            }
        }

        /**
         * 设备下线
         *
         * @param deviceInfo 设备信息
         */
        @Override
        public void onDeviceOffline(NodeBasicInfo deviceInfo) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOffline(deviceInfo);
            }
        }
    }

    /**
     * Only tests that a proxy is held; it does not check that the remote process is still alive,
     * so a call can still fail with RemoteException. Most public methods call it without holding
     * lock.
     */
    private boolean isReady() {
        if (deviceMonitorService == null) {
            Log.d(TAG, "service not ready");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Linked in onServiceConnected; when the service process dies it clears the proxy and reports
     * a disconnect the same way onServiceDisconnected does. Listener maps are kept so the next
     * connection re-registers them.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (lock) {
                Log.i(TAG, "DeviceMonitorService died");
                // Returns early if a disconnect or unbind already cleared the proxy, so the app is
                // not told twice.
                if (!isReady()) {
                    return;
                }
                try {
                    deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                }
                deviceMonitorService = null;
                if (connectionListener != null) {
                    connectionListener.onServiceDisconnected();
                }
            }
        }
    };

    /**
     * 获取本机设备的信息
     * <p>
     * [@return] 返回本机设备信息外置结构
     */
    public DeviceInfoExternal getLocalDevice() {
        // Starts from a fresh empty DeviceInfoExternal. That object is returned when not ready,
        // and also on RemoteException because the assignment below never happens; on success the
        // service's result is returned.
        DeviceInfoExternal devInfo = new DeviceInfoExternal();
        if (!isReady()) {
            return devInfo;
        }
        try {
            devInfo = deviceMonitorService.getLocalDevice();
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return devInfo;
    }

    /**
     * 获取所有设备的信息
     * <p>
     * [@return] 返回所有设备的信息结构列表。
     */
    public DeviceInfoExternalList getAllDevices() {
        // Pre-builds an empty list wrapper that is returned when not ready or when the remote call
        // throws; otherwise the service's list is returned.
        ArrayList<DeviceInfoExternal> deviceLists = new ArrayList<>();
        DeviceInfoExternalList allDevices = new DeviceInfoExternalList(deviceLists);
        if (!isReady()) {
            return allDevices;
        }
        try {
            allDevices = deviceMonitorService.getAllDevices();
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return allDevices;
    }

    /**
     * 获取附近的设备的信息
     * <p>
     * [@return] 返回附近的设备的信息结构列表。
     */
    public DeviceInfoExternalList getNearFieldDevices() {
        // Same fallback as getAllDevices: an empty DeviceInfoExternalList unless the remote call
        // succeeds.
        ArrayList<DeviceInfoExternal> deviceLists = new ArrayList<>();
        DeviceInfoExternalList allDevices = new DeviceInfoExternalList(deviceLists);
        if (!isReady()) {
            return allDevices;
        }
        try {
            allDevices = deviceMonitorService.getNearFieldDevices();
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return allDevices;
    }

    /**
     * 获取udid设备的所有外设的信息
     * <p>
     * [@param] udid 设备的udid
     * [@return] 返回设备的外设的信息结构列表。
     */
    public PeripheralList getPeripherals(String udid) {
        // Returns an empty PeripheralList when not ready or on RemoteException; udid is passed
        // through unchecked.
        ArrayList<Peripheral> deviceLists = new ArrayList<>();
        PeripheralList allDevices = new PeripheralList(deviceLists);
        if (!isReady()) {
            return allDevices;
        }
        try {
            allDevices = deviceMonitorService.getPeripherals(udid);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return allDevices;
    }

    /**
     * 获取udid设备的version类型
     *
     * @param udid 设备的udid
     * @return 返回版本类型，服务未就绪或出错时返回null
     */
    public String getVersionType(String udid) {
        // Both the not-ready path and the RemoteException path end in null, so null alone does not
        // say which one happened.
        if (!isReady()) {
            Log.e(TAG, "getDeviceVersionType: not ready");
            return null;
        }
        try {
            return deviceMonitorService.getVersionType(udid);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return null;
    }

    /**
     * 绑定服务
     */
    public void bindDevMonitor() {
        // With a null context nothing is bound and isBound stays unchanged.
        if (context == null) {
            Log.e(TAG, "bindDevMonitor:context is null");
            return;
        }

        Intent intent = new Intent(SERVICE_NAME);
        // Setting the package makes the intent explicit, which is required for binding to a
        // service by action.
        intent.setPackage("com.huawei.nearby");

        // bindService only starts the bind; the proxy is set later in onServiceConnected, so calls
        // made right after this still see isReady false.
        boolean bound = context.bindService(intent, conDevMonitor, Context.BIND_AUTO_CREATE);
        synchronized (lock) {
            // ORed so that a failed repeat bind cannot clear an earlier success; for example true
            // then false leaves isBound true, and unbindDevMonitor still unbinds.
            isBound = isBound || bound;
        }
    }

    /**
     * 解绑服务
     */
    public void unbindDevMonitor() {
        // With a null context neither the unbind nor the proxy reset below happens.
        if (context == null) {
            Log.e(TAG, "unbindDevMonitor:context is null");
            return;
        }
        synchronized (lock) {
            // Unbinds whenever a bind succeeded, also after a disconnect or binder death or before
            // the connection callback arrives. onServiceDisconnected is not sent for a voluntary
            // unbind.
            if (isBound) {
                // Uses the same conDevMonitor instance that was passed to bindService.
                context.unbindService(conDevMonitor);
                isBound = false;
            }
            // Clears the proxy here because no disconnect callback follows a voluntary unbind.
            // connectionListener is not notified, and the listener maps are kept, so a later bind
            // and connect re-registers them.
            if (isReady()) {
                try {
                    deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                }
                deviceMonitorService = null;
            }
        }
    }

    public void connectDevice(String udid, int connectType, DeviceInfo addrInfoSet, IConnectCallback connectCallback) {
        // With no proxy the request is dropped and connectCallback is never invoked.
        if (!isReady()) {
            Log.e(TAG, "connectDevice: not ready!");
            return;
        }
        try {
            deviceMonitorService.connectDevice(udid, connectType, addrInfoSet, connectCallback);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("connectDevice: Exception: "), TAG);
        }
    }

    /**
     * 配置监控策略
     * <p>
     * [@param] state 状态码
     * [@param] diff 失联的时间
     */
    public void setDnPolicy(int state, long diff) {
        // state and diff are passed through unchanged; with no proxy the call is dropped after
        // logging.
        if (!isReady()) {
            Log.e(TAG, "setMonitorStrategy: not ready!");
            return;
        }

        try {
            deviceMonitorService.setDnPolicy(state, diff);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("setMonitorStrategy: Exception: "), TAG);
        }
    }

    /**
     * 设置DMS的请求标志
     * <p>
     * [@param] isEnable 是否开启
     */
    public void setRequestFlag(boolean isEnable) {
        // Silently does nothing when no proxy is held.
        if (!isReady()) {
            return;
        }

        try {
            deviceMonitorService.setRequestFlag(isEnable);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
    }

    /**
     * 设备断开连接，通知DMS
     * <p>
     * [@param] udid 被控设备的udid
     * [@param] connectInfo 断开的信息
     */
    public void disconnectDevice(String udid, ConnectInfo connectInfo) {
        // With no proxy the disconnect is only logged, not sent.
        if (!isReady()) {
            Log.e(TAG, "disconnectDevice: not ready!");
            return;
        }

        try {
            deviceMonitorService.disconnectDevice(udid, connectInfo);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("disconnectDevice: Exception: "), TAG);
        }
    }

    /**
     * 添加绑定事件
     * <p>
     * [@param] listener 监听回调
     */
    public void addOnDeviceChangeListenerEx(IdeviceChangeListenerSdk listener, boolean isAdd) {
        // Registers only while a proxy is held; when not ready nothing is stored, so the listener
        // is not picked up on a later connect either. A listener already in the map is left as is,
        // so registering it passive after active keeps it active. The entry is stored before the
        // remote call, so after a RemoteException it stays in the map and is replayed on the next
        // connect.
        synchronized (lock) {
            if (!isReady()) {
                return;
            }
            if (deviceChangeListenerLocals.containsKey(listener)) {
                Log.i(TAG, "addOnDeviceChangeListener already subscribed");
                return;
            }
            DeviceChangeListenerLocal listenerLocal = new DeviceChangeListenerLocal(listener, isAdd);
            deviceChangeListenerLocals.put(listener, listenerLocal);
            try {
                if (isAdd) {
                    deviceMonitorService.addOnDeviceChangeListener(listenerLocal);
                } else {
                    deviceMonitorService.addOnDeviceChangeListenerPassive(listenerLocal);
                }
            } catch (RemoteException e) {
                CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
            }
        }
    }


    public void addOnDeviceChangeListener(IdeviceChangeListenerSdk listener) {
        // Active registration shortcut; the udid-based variant returns nothing, unlike
        // addDeviceChangeListener.
        addOnDeviceChangeListenerEx(listener, true);
    }


    /**
     * Returns false when not ready and after a RemoteException, and true on success or when the
     * listener is already stored. After a RemoteException the entry remains in the map, so a retry
     * returns true without calling the service, and the next connect replays it.
     */
    public boolean addDeviceChangeListenerEx(IDeviceListenerSdk listener, boolean isAdd) {
        synchronized (lock) {
            if (!isReady()) {
                return false;
            }
            if (allDeviceChangeListenerLocals.containsKey(listener)) {
                Log.i(TAG, "addDeviceChangeListener already subscribed");
                return true;
            }
            DeviceListenerLocal listenerLocal = new DeviceListenerLocal(listener, isAdd);
            allDeviceChangeListenerLocals.put(listener, listenerLocal);
            try {
                if (isAdd) {
                    deviceMonitorService.addDeviceChangeListener(listenerLocal);
                } else {
                    deviceMonitorService.addDeviceChangeListenerPassive(listenerLocal);
                }
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Active registration of a node-based listener; see addDeviceChangeListenerEx for the return
     * value.
     */
    public boolean addDeviceChangeListener(IDeviceListenerSdk listener) {
        return addDeviceChangeListenerEx(listener, true);
    }

    /**
     * Passive registration of a node-based listener; see addDeviceChangeListenerEx for the return
     * value.
     */
    public boolean addDeviceChangeListenerPassive(IDeviceListenerSdk listener) {
        return addDeviceChangeListenerEx(listener, false);
    }
    /**
     * 添加绑定事件
     * <p>
     * [@param] listener 监听回调
     */
    public void addOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk listener) {
        // Passive counterpart of addOnDeviceChangeListener; on duplicates the first registration
        // mode wins.
        addOnDeviceChangeListenerEx(listener, false);
    }

    public void removeDeviceChangeListener(IDeviceListenerSdk listener) {
        // Uses the active removal call whatever mode the listener was added with.
        removeDeviceChangeListenerEx(listener, true);
    }

    /**
     * isRemove picks the active or passive service call; the isActive value stored in the wrapper
     * is not consulted. When no proxy is held the entry is only dropped from the map, so it is not
     * replayed on the next connect.
     */
    public void removeDeviceChangeListenerEx(IDeviceListenerSdk listener, boolean isRemove) {
        synchronized (lock) {
            if (!isReady()) {
                allDeviceChangeListenerLocals.remove(listener);
                return;
            }
            if (!allDeviceChangeListenerLocals.containsKey(listener)) {
                Log.i(TAG, "removeDeviceChangeListener already unSubscribed or never subscribed");
                return;
            }
            // The map entry is removed before the remote call, so even if the call throws the
            // listener is gone locally and will not be replayed.
            DeviceListenerLocal listenerLocal = allDeviceChangeListenerLocals.remove(listener);
            try {
                if (isRemove) {
                    deviceMonitorService.removeDeviceChangeListener(listenerLocal);
                } else {
                    deviceMonitorService.removeDeviceChangeListenerPassive(listenerLocal);
                }
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
    }

    public void removeDeviceChangeListenerPassive(IDeviceListenerSdk listener) {
        // Uses the passive removal call regardless of how the listener was registered.
        removeDeviceChangeListenerEx(listener, false);


    }
    /**
     * 删除绑定事件
     * <p>
     * [@param] listener 监听回调
     */
    public void removeOnDeviceChangeListenerEx(IdeviceChangeListenerSdk listener, boolean isRemove) {

        // isRemove picks the active or passive service call independently of the mode stored at
        // registration.
        synchronized (lock) {
            // When not ready, the listener is only dropped from the map, so it is not registered
            // again on the next connect.
            if (!isReady()) {
                deviceChangeListenerLocals.remove(listener);
                return;
            }
            if (!deviceChangeListenerLocals.containsKey(listener)) {
                Log.i(TAG, "removeOnDeviceChangeListener already unSubscribed or never subscribed");
                return;
            }
            // Removed before the remote call, so a RemoteException still leaves the listener out
            // of the map and out of future replays.
            DeviceChangeListenerLocal listenerLocal = deviceChangeListenerLocals.remove(listener);
            try {
                if (isRemove) {
                    deviceMonitorService.removeOnDeviceChangeListener(listenerLocal);
                } else {
                    deviceMonitorService.removeOnDeviceChangeListenerPassive(listenerLocal);
                }
            } catch (RemoteException e) {
                CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);

            }
        }
    }


    public void removeOnDeviceChangeListener(IdeviceChangeListenerSdk listener) {
        // Active removal shortcut for udid-based listeners.
        removeOnDeviceChangeListenerEx(listener, true);
    }

    /**
     * 删除绑定事件
     * <p>
     * [@param] listener 监听回调
     */
    public void removeOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk listener) {
        // Passive removal shortcut for udid-based listeners.
        removeOnDeviceChangeListenerEx(listener, false);
    }

    /**
     * 通知DMS发现了设备
     * <p>
     * [@param] deviceType 设备类型
     */
    public void onDeviceFound(String udid, int deviceType) {
        // Silently ignored when no proxy is held.
        if (!isReady()) {
            return;
        }
        try {
            deviceMonitorService.onDeviceFound(udid, deviceType);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);

        }
    }

    public void verifyDevice(String udid, DeviceInfo addrInfoSet, VerifyCallback callback) {
        // With no proxy the request is dropped and callback is never invoked.
        if (!isReady()) {
            Log.e(TAG, "verifyDevice: not ready!");
            return;
        }
        try {
            deviceMonitorService.verifyDevice(udid, addrInfoSet, callback);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("verifyDevice: Exception: "), TAG);
        }
    }


    public void connectVerifiedDevice(String udid, int deviceType, String sessionKey, IConnectCallback callback) {

        // sessionKey is passed straight to the service; with no proxy callback is never invoked.
        if (!isReady()) {
            Log.e(TAG, "connectVerifiedDevice: not ready!");
            return;
        }

        try {
            deviceMonitorService.connectVerifiedDevice(udid, deviceType, sessionKey, callback);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("connectVerifiedDevice: Exception: "), TAG);
        }
    }

    public void disconnectDevice(String udid, int deviceType, ConnectInfo disconnectInfo, IConnectCallback callback) {

        // This overload uses the service's callback-based disconnect; the two-argument
        // disconnectDevice uses the plain one.
        if (!isReady()) {
            Log.e(TAG, "disconnectDevice: not ready!");
            return;
        }

        try {
            deviceMonitorService.disconnectDeviceWithCallback(udid, deviceType, disconnectInfo, callback);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("disconnectDevice: Exception: "), TAG);
        }
    }

    public void startDiscovery() {
        // Silently ignored when no proxy is held; RemoteException is logged.
        if (!isReady()) {
            return;
        }
        try {
            deviceMonitorService.startDiscovery();
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);

        }
    }


    public void stopDiscovery() {
        // Silently ignored when no proxy is held; RemoteException is logged.
        if (!isReady()) {
            return;
        }
        try {
            deviceMonitorService.stopDiscovery();
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
    }
    public void deviceMonitorEnable(boolean isEnable) {
        // Silently ignored when no proxy is held.
        if (!isReady()) {
            return;
        }
        try {
            deviceMonitorService.deviceMonitorEnable(isEnable);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
    }

    public void setDiscoveryMode(int manual, long duration) {
        // manual and duration are passed through unchanged after the readiness check.
        if (!isReady()) {
            Log.e(TAG, "DeviceMonitorService is not ready");
            return;
        }
        try {
            deviceMonitorService.setDiscoveryMode(manual, duration);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
    }

    public List<BasicInfo> getAllNodeBasicInfo() {

        // Each failure path returns a new empty ArrayList, so callers get an empty list rather
        // than null when no proxy is held or the call throws.
        if (!isReady()) {
            Log.w(TAG, "getAllNodeBasicInfo: not ready");
            return new ArrayList<>();
        }
        try {
            return deviceMonitorService.getAllNodeBasicInfo();

        } catch (RemoteException e) {

            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return new ArrayList<>();
    }

    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        // Returns an empty NodeBasicInfoList when not ready or on RemoteException.
        ArrayList<NodeBasicInfo> lists = new ArrayList<>();
        NodeBasicInfoList remoteNodesBasicInfo = new NodeBasicInfoList(lists);
        if (!isReady()) {
            Log.w(TAG, "getRemoteNodesBasicInfo: not ready");
            return remoteNodesBasicInfo;
        }
        try {
            remoteNodesBasicInfo =  deviceMonitorService.getRemoteNodesBasicInfo();

        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return remoteNodesBasicInfo;
    }

    public NodeBasicInfo getRemoteNodeBasicInfo(String nodeId) {
        // Returns null when not ready or on RemoteException.
        if (!isReady()) {
            Log.w(TAG, "getNodeBasicInfo: not ready");
            return null;
        }
        try {
            return deviceMonitorService.getRemoteNodeBasicInfo(nodeId);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return null;
    }

    public BasicInfo getLocalNodeBasicInfo() {
        // Returns null when not ready or on RemoteException.
        if (!isReady()) {
            Log.w(TAG, "getLocalNodeBasicInfo: not ready");
            return null;
        }
        try {
            return deviceMonitorService.getLocalNodeBasicInfo();

        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return null;
    }

    public BasicInfo getNodeBasicInfo(String nodeId) {
        // Returns null when not ready or on RemoteException.
        if (!isReady()) {
            Log.w(TAG, "getNodeBasicInfo: not ready");
            return null;
        }
        try {
            return deviceMonitorService.getNodeBasicInfo(nodeId);

        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return null;
    }

    public String getNodeExtInfo(String nodeId, String udid) {
        // Returns an empty string when not ready or on RemoteException, which callers cannot tell
        // from an empty result from the service.
        if (!isReady()) {
            Log.w(TAG, "getNodeExtInfo: not ready");
            return "";
        }
        try {
            return deviceMonitorService.getNodeExtInfo(nodeId, udid);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return "";
    }

    public NodeBasicInfo getLocalBasicInfo() {
        // Returns null when not ready or on RemoteException.
        if (!isReady()) {
            Log.w(TAG, "getLocalBasicInfo: not ready");
            return null;
        }
        try {
            return deviceMonitorService.getLocalBasicInfo();

        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return null;
    }

    public String getNodeInfo(String nodeId, String key) {
        // Returns an empty string on either failure path; key is passed through unchecked.
        if (!isReady()) {
            Log.w(TAG, "getNodeInfo: not ready");
            return "";
        }
        try {
            return deviceMonitorService.getNodeInfo(nodeId, key);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return "";
    }

    public List<BasicInfo> getGroupNodeBasicInfo(int nodeType) {
        // Returns a new empty list when not ready or on RemoteException; nodeType is passed
        // through.
        if (!isReady()) {
            Log.w(TAG, "getGroupNodeBasicInfo: not ready");
            return new ArrayList<>();
        }
        try {
            return deviceMonitorService.getGroupNodeBasicInfo(nodeType);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return new ArrayList<>();
    }

    public String getUdidByNodeId(String nodeId) {
        // Returns an empty string when not ready or on RemoteException.
        if (!isReady()) {
            Log.w(TAG, "getUdidByNodeId: not ready");
            return "";
        }
        try {
            return deviceMonitorService.getUdidByNodeId(nodeId);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return "";
    }

    public String getUuidByNodeId(String nodeId) {
        // Returns an empty string when not ready or on RemoteException.
        if (!isReady()) {
            Log.w(TAG, "getUuidByNodeId: not ready");
            return "";
        }
        try {
            return deviceMonitorService.getUuidByNodeId(nodeId);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return "";
    }

    public String getDeviceId(String udid) {
        // Returns an empty string when not ready or on RemoteException.
        if (!isReady()) {
            Log.w(TAG, "getDeviceId: not ready");
            return "";
        }
        try {
            return deviceMonitorService.getDeviceId(udid);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return "";
    }

    public int getBatteryInfo(String nodeId) {
        // Returns 0 on both failure paths, the same value a service result of 0 would give.
        if (!isReady()) {
            return 0;
        }
        try {
            return deviceMonitorService.getBatteryInfo(nodeId);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return 0;
    }

    /**
     * 获得手机投屏设备的MAC地址
     *
     * @param udid 对端设备的udid
     */
    public String getHiPlayDeviceMACByID(String udid) {
        // Returns an empty string when not ready or on RemoteException.
        Log.d(TAG, "getHiPlayDeviceMACByID: ");
        if (!isReady()) {
            Log.d(TAG, "getHiPlayDeviceMACByID: not ready");
            return "";
        }
        try {

            return deviceMonitorService.getHiPlayDeviceMACByID(udid);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return "";
    }

    /**
     * 获得手机投屏设备由MAC映射的udid
     *
     * @param mac 投屏设备的MAC地址
     */

    public String getHiPlayDeviceIDByMac(String mac) {
        // Returns an empty string when not ready or on RemoteException.
        Log.d(TAG, "getHiPlayDeviceIDByMac: ");
        if (!isReady()) {
            Log.d(TAG, "getHiPlayDeviceIDByMac: not ready");
            return "";
        }
        try {
            return deviceMonitorService.getHiPlayDeviceIDByMac(mac);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return "";
    }

    /**
     * 设置分布式能力状态
     *
     * @param enabled : true：打开分布式能力，false：关闭分布式能力
     */
    public void setDistributedAbilityStatus(boolean enabled) {
        // Identifies the caller by the package name of the context given to the constructor, so a
        // null context also skips the call.
        if (!isReady() || context == null) {
            Log.e(TAG, "DeviceMonitorService is not ready, or context is null");
            return;
        }
        try {
            String pkgName = context.getPackageName();
            deviceMonitorService.setDistributedAbilityStatus(pkgName, enabled);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
    }

    /**
     * 获取分布式能力状态
     *
     * @return: true：分布式能力已打开，否则false
     */
    public boolean isDistributedAbilityEnabled() {
        // Returns false when not ready, when the context is null and on RemoteException, the same
        // value as a disabled status.
        if (!isReady() || context == null) {
            Log.e(TAG, "DeviceMonitorService is not ready, or context is null");
            return false;
        }
        try {
            String pkgName = context.getPackageName();
            return deviceMonitorService.isDistributedAbilityEnabled(pkgName);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
        }
        return false;
    }

    public void triggerDeviceJoinNetworking(ConnectAddr connectAddrSet, String nodeId) {
        // Silently ignored after logging when no proxy is held.
        Log.i(TAG, "triggerDeviceJoinNetworking:");
        if (!isReady()) {
            return;
        }
        try {
            deviceMonitorService.triggerDeviceJoinNetworking(connectAddrSet, nodeId);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("triggerDeviceJoinNetworking: Exception: "), TAG);
        }

    }

    public void triggerDeviceQuitNetworking(ConnectAddr netIpaddr) {
        // Silently ignored after logging when no proxy is held.
        Log.i(TAG, "triggerDeviceQuitNetworking:");
        if (!isReady()) {
            return;
        }

        try {
            deviceMonitorService.triggerDeviceQuitNetworking(netIpaddr);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom("triggerDeviceQuitNetworking: Exception: "), TAG);
        }
    }

    public int flushDevice(String identity, boolean resetTag) {
        // Returns the service's result, or FLUSH_DEVICE_FAIL when no proxy is held or the call
        // throws.
        Log.i(TAG, "flushDevice start");
        if (!isReady()) {
            Log.e(TAG, "flushDevice: not ready");
            return FLUSH_DEVICE_FAIL;
        }

        try {
            return deviceMonitorService.flushDevice(identity, resetTag);
        } catch (RemoteException e) {
            CommonUtils.logRemoteError(e, CommonUtils.newBuilderFrom(REMOTE_EXCEPTION_STR), TAG);
            return FLUSH_DEVICE_FAIL;
        }
    }

}
