package com.huawei.hwddmp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

import java.util.List;

/**
 * Stand-in for the device monitor service's AIDL interface (the system service that tracks nearby
 * devices). Only the calls DeviceManager makes; no such service runs here, so it is never bound
 * and DeviceManager stays not ready.
 */
public interface IDeviceMonitorService extends IInterface {
    void addDeviceChangeListener(IDeviceListener listener) throws RemoteException;

    void addDeviceChangeListenerPassive(IDeviceListener listener) throws RemoteException;

    void removeDeviceChangeListener(IDeviceListener listener) throws RemoteException;

    void removeDeviceChangeListenerPassive(IDeviceListener listener) throws RemoteException;

    void addOnDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException;

    void addOnDeviceChangeListenerPassive(IDeviceChangeListener listener) throws RemoteException;

    void removeOnDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException;

    void removeOnDeviceChangeListenerPassive(IDeviceChangeListener listener) throws RemoteException;

    DeviceInfoExternal getLocalDevice() throws RemoteException;

    DeviceInfoExternalList getAllDevices() throws RemoteException;

    DeviceInfoExternalList getNearFieldDevices() throws RemoteException;

    PeripheralList getPeripherals(String udid) throws RemoteException;

    String getVersionType(String udid) throws RemoteException;

    void connectDevice(String udid, int connectType, DeviceInfo addrInfoSet,
            IConnectCallback callback) throws RemoteException;

    void connectVerifiedDevice(String udid, int deviceType, String sessionKey,
            IConnectCallback callback) throws RemoteException;

    void disconnectDevice(String udid, ConnectInfo connectInfo) throws RemoteException;

    void disconnectDeviceWithCallback(String udid, int deviceType, ConnectInfo disconnectInfo,
            IConnectCallback callback) throws RemoteException;

    void verifyDevice(String udid, DeviceInfo addrInfoSet, VerifyCallback callback) throws RemoteException;

    void setDnPolicy(int state, long diff) throws RemoteException;

    void setRequestFlag(boolean isEnable) throws RemoteException;

    void onDeviceFound(String udid, int deviceType) throws RemoteException;

    void startDiscovery() throws RemoteException;

    void stopDiscovery() throws RemoteException;

    void deviceMonitorEnable(boolean isEnable) throws RemoteException;

    void setDiscoveryMode(int manual, long duration) throws RemoteException;

    List<BasicInfo> getAllNodeBasicInfo() throws RemoteException;

    NodeBasicInfoList getRemoteNodesBasicInfo() throws RemoteException;

    NodeBasicInfo getRemoteNodeBasicInfo(String nodeId) throws RemoteException;

    BasicInfo getLocalNodeBasicInfo() throws RemoteException;

    BasicInfo getNodeBasicInfo(String nodeId) throws RemoteException;

    String getNodeExtInfo(String nodeId, String udid) throws RemoteException;

    NodeBasicInfo getLocalBasicInfo() throws RemoteException;

    String getNodeInfo(String nodeId, String key) throws RemoteException;

    List<BasicInfo> getGroupNodeBasicInfo(int nodeType) throws RemoteException;

    String getUdidByNodeId(String nodeId) throws RemoteException;

    String getUuidByNodeId(String nodeId) throws RemoteException;

    String getDeviceId(String udid) throws RemoteException;

    int getBatteryInfo(String nodeId) throws RemoteException;

    String getHiPlayDeviceMACByID(String udid) throws RemoteException;

    String getHiPlayDeviceIDByMac(String mac) throws RemoteException;

    void setDistributedAbilityStatus(String pkgName, boolean enabled) throws RemoteException;

    boolean isDistributedAbilityEnabled(String pkgName) throws RemoteException;

    void triggerDeviceJoinNetworking(ConnectAddr connectAddrSet, String nodeId) throws RemoteException;

    void triggerDeviceQuitNetworking(ConnectAddr netIpaddr) throws RemoteException;

    int flushDevice(String identity, boolean resetTag) throws RemoteException;

    /** Local binder base; a binder of another process is not spoken to, so it gives null. */
    abstract class Stub extends Binder implements IDeviceMonitorService {
        public static final String DESCRIPTOR = "com.huawei.hwddmp.service.IDeviceMonitorService";

        /**
         * Unlike a Stub that the AIDL tool generates, this one does not override onTransact, so
         * calls that arrive from another process never reach the methods declared above.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation behind the binder, or null when there is none. */
        public static IDeviceMonitorService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Where AIDL-generated code would wrap a binder from another process in a proxy, this
            // returns null, so a caller holding such a binder gets no service object.
            return local instanceof IDeviceMonitorService ? (IDeviceMonitorService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
