/*
 * Keeps its devices, their network types and the change listeners in static fields, so every
 * instance in the process sees the same devices until the process ends, and addDevice is the only
 * way a device appears.
 */
package com.huawei.hwddmp.service;

import android.os.Build;
import android.os.RemoteException;

import com.huawei.hwddmp.deviceinfo.BasicInfo;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfoList;
import com.huawei.hwddmp.deviceinfo.PeripheralList;
import com.huawei.hwddmp.deviceinfo.VerifyCallback;
import com.huawei.hwddmp.discover.ConnectAddr;
import com.huawei.hwddmp.discover.ConnectInfo;
import com.huawei.hwddmp.discover.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;

/**
 * Stand-in for the nearby service's device monitor (action com.huawei.hwddmp.DeviceMonitorService
 * in com.huawei.nearby), the binder DeviceManager binds where such a service runs: it knows this
 * phone and no nearby device until a test adds one with addDevice, and then tells the device
 * change listeners registered with it that the device came online.
 */
public class NearbyDeviceMonitor extends IDeviceMonitorService.Stub {
    private static final String TAG = "NearbyDeviceMonitor";

    /** The id this phone has among the devices. */
    public static final String LOCAL_DEVICE_ID = "local";

    /**
     * Devices are only ever added here: nothing removes one or calls onDeviceOffline, although the
     * listener interface offers that call for a device that goes away.
     */
    private static final List<DeviceInfoExternal> DEVICES = new CopyOnWriteArrayList<>();

    private static final Map<String, String> NETWORK_TYPES = new HashMap<>();

    private static final List<IDeviceChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * A nearby device comes online: {@code networkTypes} holds the digits of the network types it
     * is reached by, as the node info's NETWORK_TYPE gives them.
     */
    public static void addDevice(String deviceId, String deviceName, String networkTypes) {
        DeviceInfoExternal device = device(deviceId, deviceName);
        NETWORK_TYPES.put(deviceId, networkTypes);
        DEVICES.add(device);
        for (IDeviceChangeListener listener : LISTENERS) {
            try {
                listener.onDeviceOnline(device);
            } catch (RemoteException e) {
                HwNotePadLog.error(TAG, "onDeviceOnline failed");
            }
        }
    }

    private static DeviceInfoExternal device(String deviceId, String deviceName) {
        DeviceInfoExternal device = new DeviceInfoExternal();
        device.setDeviceId(deviceId);
        device.setDeviceName(deviceName);
        device.setOnline(true);
        return device;
    }

    /**
     * The four IDeviceListener add and remove calls ignore their listener, so such a listener is
     * never told anything; only IDeviceChangeListener registrations reach LISTENERS.
     */
    @Override
    public void addDeviceChangeListener(IDeviceListener listener) {
    }

    @Override
    public void addDeviceChangeListenerPassive(IDeviceListener listener) {
    }

    @Override
    public void removeDeviceChangeListener(IDeviceListener listener) {
    }

    @Override
    public void removeDeviceChangeListenerPassive(IDeviceListener listener) {
    }

    @Override
    public void addOnDeviceChangeListener(IDeviceChangeListener listener) {
        LISTENERS.add(listener);
    }

    @Override
    public void addOnDeviceChangeListenerPassive(IDeviceChangeListener listener) {
        LISTENERS.add(listener);
    }

    @Override
    public void removeOnDeviceChangeListener(IDeviceChangeListener listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public void removeOnDeviceChangeListenerPassive(IDeviceChangeListener listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public DeviceInfoExternal getLocalDevice() {
        return device(LOCAL_DEVICE_ID, Build.MODEL);
    }

    @Override
    public DeviceInfoExternalList getAllDevices() {
        return new DeviceInfoExternalList(new ArrayList<>(DEVICES));
    }

    @Override
    public DeviceInfoExternalList getNearFieldDevices() {
        return getAllDevices();
    }

    @Override
    public PeripheralList getPeripherals(String udid) {
        return new PeripheralList(new ArrayList<>());
    }

    @Override
    public String getVersionType(String udid) {
        return null;
    }

    @Override
    public void connectDevice(String udid, int connectType, DeviceInfo addrInfoSet, IConnectCallback callback) {
    }

    @Override
    public void connectVerifiedDevice(String udid, int deviceType, String sessionKey, IConnectCallback callback) {
    }

    @Override
    public void disconnectDevice(String udid, ConnectInfo connectInfo) {
    }

    @Override
    public void disconnectDeviceWithCallback(String udid, int deviceType, ConnectInfo disconnectInfo,
            IConnectCallback callback) {
    }

    @Override
    public void verifyDevice(String udid, DeviceInfo addrInfoSet, VerifyCallback callback) {
    }

    @Override
    public void setDnPolicy(int state, long diff) {
    }

    @Override
    public void setRequestFlag(boolean isEnable) {
    }

    @Override
    public void onDeviceFound(String udid, int deviceType) {
    }

    @Override
    public void startDiscovery() {
    }

    @Override
    public void stopDiscovery() {
    }

    @Override
    public void deviceMonitorEnable(boolean isEnable) {
    }

    @Override
    public void setDiscoveryMode(int manual, long duration) {
    }

    @Override
    public List<BasicInfo> getAllNodeBasicInfo() {
        return new ArrayList<>();
    }

    @Override
    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        return null;
    }

    @Override
    public NodeBasicInfo getRemoteNodeBasicInfo(String nodeId) {
        return null;
    }

    @Override
    public BasicInfo getLocalNodeBasicInfo() {
        return null;
    }

    @Override
    public BasicInfo getNodeBasicInfo(String nodeId) {
        return null;
    }

    @Override
    public String getNodeExtInfo(String nodeId, String udid) {
        return null;
    }

    @Override
    public NodeBasicInfo getLocalBasicInfo() {
        return null;
    }

    /** The node info of a device added, with its name and network types; null for another. */
    @Override
    public String getNodeInfo(String nodeId, String key) {
        for (DeviceInfoExternal device : DEVICES) {
            if (device.getDeviceId().equals(nodeId)) {
                try {
                    return new JSONObject().put("DEVICE_NAME", device.getDeviceName())
                            .put("NETWORK_TYPE", NETWORK_TYPES.get(nodeId)).toString();
                } catch (JSONException e) {
                    HwNotePadLog.error(TAG, "getNodeInfo failed");
                }
            }
        }
        return null;
    }

    @Override
    public List<BasicInfo> getGroupNodeBasicInfo(int nodeType) {
        return new ArrayList<>();
    }

    @Override
    public String getUdidByNodeId(String nodeId) {
        return null;
    }

    @Override
    public String getUuidByNodeId(String nodeId) {
        return null;
    }

    @Override
    public String getDeviceId(String udid) {
        return null;
    }

    @Override
    public int getBatteryInfo(String nodeId) {
        return -1;
    }

    @Override
    public String getHiPlayDeviceMACByID(String udid) {
        return null;
    }

    @Override
    public String getHiPlayDeviceIDByMac(String mac) {
        return null;
    }

    @Override
    public void setDistributedAbilityStatus(String pkgName, boolean enabled) {
    }

    @Override
    public boolean isDistributedAbilityEnabled(String pkgName) {
        return false;
    }

    @Override
    public void triggerDeviceJoinNetworking(ConnectAddr connectAddrSet, String nodeId) {
    }

    @Override
    public void triggerDeviceQuitNetworking(ConnectAddr netIpaddr) {
    }

    @Override
    public int flushDevice(String identity, boolean resetTag) {
        return -1;
    }
}
