/*
 * Keeps the distributed-device state in static fields. initDistributedFeature sets up the remote
 * API server, a group manager, a device manager, an SpeManager and a bound local service. Once the
 * device manager connects, the change listener is registered and discovery starts. Online and
 * name-change events call refreshAbility, which can ask remote devices to start their process and
 * then runs AbilityRefreshTask to query each device's ability mask into sMapDeviceAbility; offline
 * events drop the entry. Each refresh and removal notifies the single AbilityListener, and the
 * query methods read the map, returning empty or false until initialization has created the device
 * manager.
 */
package com.huawei.android.notepad.distribute;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;



import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.distributed.file.DistributedFileException;
import com.huawei.distributed.file.FileServiceClient;
import com.huawei.hwddmp.GroupManager;
import com.huawei.hwddmp.RObject;
import com.huawei.hwddmp.client.DeviceManager;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.huawei.hwddmp.sdk.spe.SpeManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.log.HwNotePadLog;
public class RemoteDeviceHelper {
    private static final String TAG = "DistributedFeatureProxy";

    private static final int DIR_FILE_MAX = 40;

    /**
     * Remote devices that report version 2 or higher are asked for their ability with this app's
     * package name; lower versions get the call with no argument.
     */
    private static final int MIN_SUPPORT_DEBUG_START_VERSION = 2;

    /**
     * Application context saved by initDistributedFeature. While it is null,
     * clearDistributedFileCache and bindDistributedService return without doing anything.
     */
    private static Context sContext;

    private static DeviceManager sDMInstance;

    private static GroupManager sGMInstance;

    /**
     * Device id to ability mask returned by the remote getAbility. Bit 1 is read as BT and bit 2
     * as P2P, and any value above 0 counts as available. Hashtable, so a null key throws
     * NullPointerException.
     */
    private static Map<String, Integer> sMapDeviceAbility = new Hashtable<String, Integer>();

    /**
     * At most one listener; setAbilityListener replaces it, and null turns notification off.
     */
    private static AbilityListener sAbilityListener;

    private static SpeManager sSpeManager;

    /**
     * Lock for the lazy creation of the managers, for the whole AbilityRefreshTask loop and for
     * offline removals.
     */
    private static final Object OBJECT = new Object();

    private static DeviceManager.ServiceConnectionListener sManagerListener = new DeviceManager.ServiceConnectionListener() {
        @Override
        public void onServiceConnected() {
            HwNotePadLog.info(TAG, "onServiceConnected: DeviceManagerService");
            // The manager keeps no listener added before it was connected.
            registerDeviceChangeListener();
            // The three calls run on a pool thread, so onServiceConnected returns before discovery
            // starts.
            ThreadPoolManager2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sDMInstance.setRequestFlag(true);
                    sDMInstance.deviceMonitorEnable(true);
                    sDMInstance.startDiscovery();
                }
            });
        }

        @Override
        public void onServiceDisconnected() {
            HwNotePadLog.warn(TAG, "onServiceDisconnected: DeviceManagerService");
        }
    };

    private static DeviceManager.IdeviceChangeListenerSdk sChangeListener = new DeviceManager.IdeviceChangeListenerSdk() {
        // A name change refreshes only that device and does not ask it to start its remote
        // process, unlike onDeviceOnline.
        @Override
        public void onDeviceNameChanged(String deviceId, String deviceName) {
            HwNotePadLog.info(TAG, "onDeviceNameChanged -> deviceId =" + hashDeviceId(deviceId));
            refreshAbility(deviceId, false);
        }

        @Override
        public void onDeviceOnline(DeviceInfoExternal deviceInfoExternal) {
            if (deviceInfoExternal == null) {
                return;
            }
            String deviceId = deviceInfoExternal.getDeviceId();
            HwNotePadLog.info(TAG, "onDeviceOnline -> deviceId =" + hashDeviceId(deviceId));
            refreshAbility(deviceId, true);
        }

        @Override
        public void onDeviceOffline(DeviceInfoExternal deviceInfoExternal) {
            if (deviceInfoExternal == null) {
                return;
            }
            String deviceId = deviceInfoExternal.getDeviceId();
            HwNotePadLog.info(TAG, "onDeviceOffline -> deviceId =" + hashDeviceId(deviceId));

            // Taken under OBJECT so the removal waits for any running AbilityRefreshTask loop; the
            // listener is then called outside the lock.
            synchronized (OBJECT) {
                sMapDeviceAbility.remove(deviceId);
            }

            notifyAbilityListener();
        }

        @Override
        public void onDeviceInfoChanged(String deviceId, int infoType) {
            HwNotePadLog.info(TAG, "onDeviceInfoChanged -> deviceId =" + hashDeviceId(deviceId));
        }
    };

    /**
     * No-op when no listener is set. Called after offline removals and from onPostExecute.
     */
    static void notifyAbilityListener() {
        if (sAbilityListener != null) {
            sAbilityListener.onAbilityChanged();
        }
    }

    // Only the first characters of the SHA-256 hex digest are kept, for logging.
    public static String hashDeviceId(String deviceId) {
        // Eight hex characters are the first 4 bytes of the 32-byte digest.
        final int maxLen = 8;
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }

        String hashId = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(deviceId.getBytes(StandardCharsets.UTF_8));
            byte[] hashBytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            if (hashBytes != null) {
                for (byte item : hashBytes) {
                    // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff"
                    // rather than "ffffffff"; values below 16, such as 0x0a, get a leading 0 so
                    // each byte takes two characters.
                    String hex = Integer.toHexString(item & 0xff);
                    if (hex.length() == 1) {
                        builder.append('0');
                    }
                    builder.append(hex);
                }
                hashId = builder.toString();
            }
        } catch (NoSuchAlgorithmException exp) {
            HwNotePadLog.error("Utils", "Encrypt String has exception");
        }
        // A full digest gives 64 characters, so this is reached only when SHA-256 was unavailable
        // and hashId stayed "".
        if (hashId == null || hashId.length() < maxLen) {
            return "";
        }

        return hashId.substring(0, maxLen);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Returns the first id of the type-0 trust group list, or "" when the group manager was never
     * created or the list is empty. AbilityRefreshTask calls it once for each device.
     */
    public static String getCurrentGroupId() {
        HwNotePadLog.info(TAG, "getCurrentGroupID start");
        String groupId = "";

        List<String> trustGroups = null;
        if (sGMInstance != null) {
            trustGroups = sGMInstance.getTrustGroupListByType(0);
        }

        if (trustGroups != null && trustGroups.size() > 0) {
            groupId = trustGroups.get(0);
        } else {
            HwNotePadLog.error(TAG, "getCurrentGroupID but can not find group id");
        }
        HwNotePadLog.info(TAG, "getCurrentGroupID end");
        return groupId;
    }

    /**
     * Never returns null: it gives an empty list before the device manager exists, and otherwise
     * the network-type-filtered list.
     */
    public static DeviceInfoExternalList getDeviceList() {
        HwNotePadLog.info(TAG, "getDeviceList");
        if (sDMInstance != null) {
            return getDeviceListWithoutBt();
        } else {
            HwNotePadLog.error(TAG, "get allDevice return null");
            return new DeviceInfoExternalList(new ArrayList<>());
        }
    }

    /**
     * The application context is saved first so that bindDistributedService sees it. If any step
     * throws, the later steps are skipped and the error is only logged. A second call reuses the
     * group and device managers but creates and binds a new SpeManager and binds the service
     * again.
     */
    public static void initDistributedFeature(Context context) {
        HwNotePadLog.info(TAG, "initDistributedFeature start");
        if (context == null) {
            HwNotePadLog.error(TAG, "initDistributedFeature fail context is null");
            return;
        }

        try {
            sContext = context.getApplicationContext();
            registerApi();
            RObject.startServer(context, "notepad");
            getGroupManager(context);
            initDeviceManager(context);
            initSpeMgr(context);
            bindDistributedService();
        } catch (SecurityException exp) {
            HwNotePadLog.error(TAG, "initDistributedFeature SecurityException");
        } catch (Throwable exp) {
            HwNotePadLog.error(TAG, "initDistributedFeature Throwable");
        }
        HwNotePadLog.info(TAG, "initDistributedFeature end");
    }

    /**
     * tryStartRemoteDevice uses the manager stored here; both connection callbacks only log.
     */
    private static void initSpeMgr(Context context) {
        sSpeManager = new SpeManager(context,
            new SpeManager.ServiceConnectionListener() {
                @Override
                public void onServiceConnected() {
                    HwNotePadLog.info(TAG, "SpeManager connect");
                }

                @Override
                public void onServiceDisconnected() {
                    HwNotePadLog.info(TAG, "SpeManager disconnect");
                }
            });
        sSpeManager.bindSpeService();
    }

    // Keeps only the devices whose node info has network type bit 1 set.
    private static DeviceInfoExternalList getDeviceListWithoutBt() {
        HwNotePadLog.info(TAG, "getDeviceListWithoutBt start");
        ArrayList<DeviceInfoExternal> resultList = new ArrayList<>();
        if (sDMInstance != null) {
            DeviceInfoExternalList srcDeviceInfoList = sDMInstance.getAllDevices();
            if (srcDeviceInfoList == null || srcDeviceInfoList.getList() == null) {
                HwNotePadLog.warn(TAG, "getAllDevices param error");
                return new DeviceInfoExternalList(resultList);
            }

            final int btNetType = 1;
            // One instance is reused for all devices. A null, blank or unparsable node answer
            // leaves the previous device's network bits in place, while the first device starts
            // from an empty set.
            DeviceInfoInternal remoteDeviceInfo = new DeviceInfoInternal();
            // The JSON of a fresh instance, with empty strings, an empty network set and false
            // flags, is passed as the key for every getNodeInfo call.
            String internalKey = remoteDeviceInfo.toJson();
            for (int i = 0; i < srcDeviceInfoList.getList().size(); i++) {
                String deviceJson = sDMInstance.getNodeInfo(
                    srcDeviceInfoList.getList().get(i).getDeviceId(), internalKey);
                remoteDeviceInfo.fromJson(deviceJson);
                // Bit 1 comes from the digit '1' in NETWORK_TYPE: "12" keeps the device and "2"
                // drops it.
                if (remoteDeviceInfo.getNetworkType().get(btNetType)) {
                    resultList.add(srcDeviceInfoList.getList().get(i));
                } else {
                    HwNotePadLog.warn(TAG, "get allDevice return bt device");
                }
            }
        }
        HwNotePadLog.info(TAG, "getDeviceListWithoutBt end");
        return new DeviceInfoExternalList(resultList);
    }

    /**
     * Created once under OBJECT. If the constructor throws SecurityException the field stays null
     * and a later call tries again. If bindDevMonitor throws, the instance remains assigned.
     */
    private static GroupManager getGroupManager(Context context) {
        HwNotePadLog.info(TAG, "getsGMInstance start");

        synchronized (OBJECT) {
            if (sGMInstance == null) {
                HwNotePadLog.info(TAG, "init GM instance");
                try {
                    sGMInstance = new GroupManager(context);
                    sGMInstance.bindDevMonitor();
                } catch (SecurityException exp) {
                    HwNotePadLog.error(TAG, "init GM instance fail");
                }
            }
        }
        HwNotePadLog.info(TAG, "getsGMInstance end");

        return sGMInstance;
    }

    /**
     * Returns "" when the device manager or its local device is missing.
     */
    public static String getLocalDeviceId() {
        String deviceId = "";
        if (sDMInstance != null) {
            DeviceInfoExternal localDevice = sDMInstance.getLocalDevice();
            if (localDevice != null) {
                deviceId = localDevice.getDeviceId();
            }
        } else {
            HwNotePadLog.error(TAG, "get LocalID return null");
        }

        return deviceId;
    }

    public static String getLocalDeviceName() {
        String deviceName = "";
        if (sDMInstance != null && sDMInstance.getLocalDevice() != null) {
            deviceName = sDMInstance.getLocalDevice().getDeviceName();
        }
        return deviceName;
    }

    /**
     * Null device, no entry or a mask of 0 all give false. Any positive mask, for example 1, gives
     * true.
     */
    public static boolean isAbilityAvailable(DeviceInfoExternal destDevice) {
        return destDevice != null && sMapDeviceAbility.containsKey(destDevice.getDeviceId())
            && sMapDeviceAbility.get(destDevice.getDeviceId()) > 0;
    }

    /**
     * Counts only devices that pass the network-type filter and ignores their abilities.
     */
    public static boolean hasDistributedDevice() {
        boolean exit = false;
        HwNotePadLog.error(TAG, "hasDistributedDevice");
        if (sDMInstance != null) {
            int size = getDeviceListWithoutBt().getList().size();
            if (size > 0) {
                exit = true;
            }
        } else {
            HwNotePadLog.error(TAG, "sDMInstance is null");
        }
        return exit;
    }

    /**
     * True on the first listed device with a positive mask. The end message is logged only when
     * none qualifies.
     */
    public static boolean hasOtherCanUse() {
        HwNotePadLog.info(TAG, "hasOtherCanUse start");
        List<DeviceInfoExternal> list = getDeviceList().getList();
        if (list == null) {
            return false;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (sMapDeviceAbility.containsKey(list.get(i).getDeviceId())
                && sMapDeviceAbility.get(list.get(i).getDeviceId()) > 0) {
                return true;
            }
        }

        HwNotePadLog.info(TAG, "hasOtherCanUse end");
        return false;
    }

    /**
     * Same lazy pattern as getGroupManager. Passing sManagerListener makes the connect callback
     * register the change listener and start discovery.
     */
    private static DeviceManager initDeviceManager(Context context) {
        HwNotePadLog.info(TAG, "initDeviceManager start");

        synchronized (OBJECT) {
            if (sDMInstance == null) {
                try {
                    HwNotePadLog.info(TAG, "initDeviceManager");
                    sDMInstance = new DeviceManager(context, sManagerListener);
                    sDMInstance.bindDevMonitor();
                } catch (SecurityException exp) {
                    HwNotePadLog.error(TAG, "initDeviceManager fail");
                }
            }
        }
        HwNotePadLog.info(TAG, "initDeviceManager end");

        return sDMInstance;
    }

    /**
     * Mask 3 has both bits, so this and hasBtAbility are both true; mask 1 makes this false. The
     * device must not be null, unlike in isAbilityAvailable.
     */
    public static boolean hasP2pAbility(DeviceInfoExternal destDevice) {
        return sMapDeviceAbility.containsKey(destDevice.getDeviceId())
            && (sMapDeviceAbility.get(destDevice.getDeviceId()) & 2) != 0;
    }

    public static boolean hasBtAbility(DeviceInfoExternal destDevice) {
        return sMapDeviceAbility.containsKey(destDevice.getDeviceId())
            && (sMapDeviceAbility.get(destDevice.getDeviceId()) & 1) != 0;
    }

    // Deletes the plain files of the distributed directory once it holds more than DIR_FILE_MAX entries.
    public static void clearDistributedFileCache() {
        FileServiceClient client = new FileServiceClient();
        if (sContext == null) {
            HwNotePadLog.error(TAG, "clearMemoryIfNeed sContext is null");
            return;
        }

        String packageName = sContext.getPackageName();
        String path = "";
        try {
            path = client.getPackagePath(packageName);
        } catch (DistributedFileException e) {
            HwNotePadLog.error(TAG, "getAppDistributedDir occur DistributedFileException");
        }
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error(TAG, "path is null");
            return;
        }

        File dir = new File(path);
        if (!dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        // The count includes subdirectories: 40 entries leave everything in place, and 41 trigger
        // the clearing.
        if (files == null || files.length <= DIR_FILE_MAX) {
            return;
        }

        HwNotePadLog.warn(TAG, "clear all distributed file start");
        // Only plain files are deleted; subdirectories and their contents are kept.
        for (File item : files) {
            if (item.isFile()) {
                if (!item.delete()) {
                    HwNotePadLog.warn(TAG, "failed to delete file ");
                } else {
                    HwNotePadLog.info(TAG, "delete file " + item.getName());
                }
            }
        }
        HwNotePadLog.warn(TAG, "clear all distributed file end");
    }

    /**
     * Asks SpeManager to bind a named service on the remote device; the RemoteStartCallback passed
     * in only logs the result.
     */
    static void tryStartRemoteDevice(String deviceId) {
        if (sSpeManager == null) {
            HwNotePadLog.error(TAG, "tryStartRemoteDevice sSpeManager is null");
            return;
        }

        sSpeManager.bindRemoteService(deviceId, "com.huawei.notepad.startprocess", new RemoteStartCallback());
    }

    /**
     * Does nothing before the device manager exists; the connect callback calls this again once it
     * does.
     */
    public static void registerDeviceChangeListener() {
        if (sDMInstance != null) {
            sDMInstance.addOnDeviceChangeListener(sChangeListener);
        }
    }

    /**
     * A null id refreshes every device in the filtered list. Otherwise only the given id is
     * queried, even if the filter dropped it, and the list serves just for the count log. Example:
     * an online event for device X gives ids [X], a start request to X, then a task querying X.
     */
    public static void refreshAbility(String addDeviceId, boolean needRemoteStart) {
        HwNotePadLog.info(TAG, "refreshAbility");
        if (sDMInstance == null) {
            return;
        }

        DeviceInfoExternalList deviceInfoList = getDeviceListWithoutBt();
        if (deviceInfoList.getList() == null) {
            HwNotePadLog.error(TAG, "refreshAbility getAllDevices return null");
            return;
        }

        HwNotePadLog.warn(TAG, "refreshAbility current connect device count = "
            + deviceInfoList.getList().size());
        List<String> deviceIds = new ArrayList<String>();
        if (addDeviceId == null) {
            deviceInfoList.getList().forEach((val) -> deviceIds.add(val.getDeviceId()));
        } else {
            deviceIds.add(addDeviceId);
        }

        if (needRemoteStart) {
            deviceIds.forEach((val) -> tryStartRemoteDevice(val));
        }

        // A new task for each call, since an AsyncTask instance can run only once.
        AbilityRefreshTask task = new AbilityRefreshTask();
        task.execute(deviceIds);
    }

    /**
     * Registers each RemoteMethod name with its parameter types under "notepad", then enables API
     * checking. getAbility is registered in both forms that AbilityRefreshTask calls.
     */
    private static void registerApi() {
        HwNotePadLog.info(TAG, "registerApi");
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "", new Class[]{String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "takePicture",
            new Class[]{String.class, String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "takePictureWithAgree",
            new Class[]{String.class, String.class, String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "scanCamera",
            new Class[]{String.class, String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "scanCameraWithAgree",
            new Class[]{String.class, String.class, String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "addImage",
            new Class[]{String.class, long.class, String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "addImageWhitText",
            new Class[]{String.class, long.class, String.class, String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "cancelAddImage", new Class[]{});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "getAbility", new Class[]{});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "getAbility", new Class[]{String.class});
        RObject.registerApi("notepad", RemoteMethod.class.getName(), "getVersion", new Class[]{});
        RObject.enableCheckApi("notepad", true);
    }

    public static void setAbilityListener(AbilityListener listener) {
        sAbilityListener = listener;
    }

    /**
     * BIND_AUTO_CREATE creates DistributedService for as long as the binding lasts. The connection
     * object is not kept and its callbacks do nothing.
     */
    private static void bindDistributedService() {
        if (sContext == null) {
            return;
        }

        Intent intent = new Intent(sContext, DistributedService.class);
        sContext.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                return;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                return;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static void unregisterDeviceChangeListener() {
        if (sDMInstance != null) {
            sDMInstance.removeOnDeviceChangeListenerEx(sChangeListener, true);
        }
    }

    private static class AbilityRefreshTask extends AsyncTask<List<String>, Integer, Boolean> {
        /**
         * Holds OBJECT for the whole loop, so offline removals and manager creation wait until
         * every device has been queried. For each id it reads the group id, builds a proxy, reads
         * the version and picks the getAbility form.
         */
        @Override
        protected Boolean doInBackground(List<String>... deviceIdList) {
            synchronized (OBJECT) {
                // Only the first argument is read; refreshAbility passes exactly one list.
                for (String deviceId : deviceIdList[0]) {
                    String groupId = getCurrentGroupId();
                    int ability;
                    IRemoteMethod proxy = new IRemoteMethodProxy(sContext, deviceId, groupId);

                    int version = proxy.getVersion();
                    if (version >= MIN_SUPPORT_DEBUG_START_VERSION && getContext() != null) {
                        ability = proxy.getAbility(getContext().getPackageName());
                    } else {
                        ability = proxy.getAbility();
                    }

                    HwNotePadLog.warn(TAG, "doInBackground -> deviceId = " + hashDeviceId(deviceId)
                        + ", ability = " + ability + ", version = " + version);

                    // get() returns an Integer that is unboxed before ==, so values are compared,
                    // not references. An unchanged mask is skipped, but onPostExecute still
                    // notifies.
                    if (sMapDeviceAbility.containsKey(deviceId) && sMapDeviceAbility.get(deviceId) == ability) {
                        continue;
                    }

                    sMapDeviceAbility.put(deviceId, ability);
                }
            }
            return true;
        }

        /**
         * Runs on the main thread after the loop and notifies even when no mask changed.
         */
        @Override
        protected void onPostExecute(Boolean nothing) {
            super.onPostExecute(nothing);
            notifyAbilityListener();
        }
    }

    /**
     * Called after each ability refresh and each offline removal.
     */
    public interface AbilityListener {
        void onAbilityChanged();
    }
}
