/*
 * Gives an app its entry points for syncing with the cloud sync service. Instance methods start
 * syncs, pass unstructured files, request struct data counts, end syncs and unbind, while static
 * helpers query connectivity, switch and login state or open the settings screen. Each instance
 * creates one CloudSyncV106 lazily on first need and then reuses it with the GenSyncServiceClient
 * built in the constructor. syncData enforces call order: a sequence must start with order 1,
 * tracked by orderOneSeen, before higher orders are accepted. endSync, reportEvent and
 * doUnbindCloudSyncService do nothing until some call has created the CloudSyncV106.
 */
package com.huawei.android.hicloud.sync.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.provider.HiCloudSyncQuery;
import com.huawei.android.hicloud.sync.service.GenSyncServiceClient;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.storage.db.dao.SyncTagDao;
import com.huawei.android.hicloud.sync.update.UpdateApi;
import com.huawei.android.hicloud.sync.update.UpdateCallbackInterface;
import com.huawei.android.hicloud.sync.util.HiCloudValidator;
import app.log.HwNotePadLog;

import java.util.List;

public class GenCloudSync {

    private final Context context;

    private final SyncProcessInterface syncProcess;

    /**
     * Set only by initCloudSync while it is null and never replaced, so the arguments of the first
     * creating call stay for the lifetime of this instance.
     */
    private CloudSyncV106 cloudSync;

    /**
     * Set when an order-1 syncData call passes the connectivity and version checks, and never
     * cleared afterwards.
     */
    private boolean orderOneSeen = false;

    private final GenSyncServiceClient syncService;

    public GenCloudSync(Context context, String appId, SyncProcessInterface syncProcess) {
        this.context = context;
        this.syncProcess = syncProcess;
        syncService = new GenSyncServiceClient(context, appId, syncProcess);
        cloudSync = null;
        HwNotePadLog.info("GenCloudSync", "Gen App call: new CloudSync, version code: 12.0.0.301");
    }

    /**
     * Updates the global version code on every call, even when cloudSync already exists. Only the
     * first call constructs it, and every caller passes the package name as syncType.
     */
    private void initCloudSync(String syncType, int versionCode) {
        HwNotePadLog.info("GenCloudSync", "Gen initCloudSync: syncType = " + syncType +
            ", versionCode = " + versionCode);
        SyncTypeProvider.setVersionCode(versionCode);
        if (cloudSync == null) {
            HwNotePadLog.info("GenCloudSync", "Gen cloudSync is null, new CloudSyncV106");
            cloudSync = new CloudSyncV106(context, syncType, syncProcess, syncService);
        }
    }

    /**
     * 数据同步
     *
     * @return 同步返回值，0-返回中，-1-版本不匹配，-9-流程顺序错误，-11-hicloud和数据状态不为连通状态
     */
    public int syncData(String packageName, String syncType, String syncMode, int order, int batchNumber, int versionCode, int schemeCode) {
        HwNotePadLog.info("GenCloudSync", "Gen App call: syncdata, syncType = " + packageName
            + ", syncMode = " + syncMode + ", dataType = " + syncType + ", order = " + order
            + ", batchNumber = " + batchNumber + ", versionCode = " + versionCode);
        if (!HiCloudValidator.isValid(context)) {
            HwNotePadLog.error("GenCloudSync", "Gen syncData: checkHiCloudValidate is false");
            return -11;
        }
        // The order check comes before the version check, so a bad order with version 105 returns
        // -9, not -1. checkOrder may also create cloudSync just to notify it of the -9 error.
        if (!checkOrder(packageName, syncType, order, versionCode)) {
            return -9;
        }
        // An order-1 call rejected here does not set orderOneSeen.
        if (versionCode < 106) {
            return -1;
        }
        if (order == 1) {
            orderOneSeen = true;
        }
        initCloudSync(packageName, versionCode);
        // Mode and scheme code are set on the shared instance before each sync, so they apply to
        // this request.
        cloudSync.setSyncMode(syncMode);
        cloudSync.setSchemeCode(schemeCode);
        cloudSync.syncData(packageName, syncType, order, batchNumber, versionCode);
        return 0;
    }

    /**
     * Example: a first call with order 2 finds cloudSync null, creates it only to deliver -9 to
     * the app, and returns false. A later order-2 call finds cloudSync set but orderOneSeen false,
     * so the second branch rejects it. Order 1 always passes.
     */
    private boolean checkOrder(String packageName, String syncType, int order, int versionCode) {
        // check order
        if ((cloudSync == null) && (order != 1)) {
            HwNotePadLog.warn("GenCloudSync", "Gen order is not 1, syncType = " + packageName
                + ", dataType = " + syncType + ", order = " + order);
            initCloudSync(packageName, versionCode);
            cloudSync.notifySyncError(syncType, -9);
            return false;
        }
        if ((cloudSync != null) && (order != 1) && (!orderOneSeen)) {
            HwNotePadLog.warn("GenCloudSync", "Gen not call order 1, syncType = " + packageName
                + ", dataType = " + syncType + ", order = " + order);
            cloudSync.notifySyncError(syncType, -9);
            return false;
        }
        return true;
    }

    /**
     * 上报事件
     *
     * @param returnCode  返回码
     * @param errorReason 错误信息
     */
    public void reportEvent(int returnCode, String errorReason) {
        HwNotePadLog.info("GenCloudSync", "Gen App call: reportEvent: returnCode = " + returnCode
            + ", errorReason = " + errorReason);
        // Before any call has created cloudSync there is nowhere to report, so the event is only
        // logged.
        if (cloudSync == null) {
            HwNotePadLog.warn("GenCloudSync", "Gen reportEvent error: cloudSync is null");
            return;
        }
        cloudSync.reportEvent(returnCode, errorReason);
    }

    /**
     * 启动HiCloud版本更新检查。
     *
     * @param activity 当前activity
     */
    public static void checkHiCloudNewVersion(String packageName, Activity activity, UpdateCallbackInterface callback) {
        HwNotePadLog.info("GenCloudSync", "Gen App call: checkHiCloudNewVersion: syncType = " + packageName);
        UpdateApi.checkHicloudNewVersion(activity, callback);
    }

    /**
     * 查询HiCloud是否连通
     *
     * @param context context
     */
    public static boolean checkHiCloudValidate(Context context) {
        boolean isValidate = HiCloudValidator.isValid(context);
        HwNotePadLog.info("GenCloudSync", "Gen App call: checkHiCloudValidate: isValidate = " + isValidate);
        return isValidate;
    }

    /**
     * 返回当前HiCloud数据类型开关状态和版本匹配结果。
     *
     * @param context  上下文
     * @param dataName 数据名称
     * @return 返回值格式为int[]；context为空时返回长度为2的全0数组。
     */
    public static int[] getSwitchStateAndVersionMatch(Context context, String dataName, int versionCode) {
        if (context == null) {
            HwNotePadLog.warn("GenCloudSync", "Gen App call: getSwitchStateAndVersionMatch context is null");
            return new int[2];
        }
        HwNotePadLog.info("GenCloudSync", "Gen App call: getSwitchStateAndVersionMatch, syncType: " + dataName + ", versionCode = " + versionCode);
        return HiCloudSyncQuery.getSettingSwitchAndVersionMatch(context, dataName, versionCode);
    }

    /**
     * 返回当前HiCloud的数据类型开关状态。
     *
     * @param context  上下文
     * @param dataName 数据名称
     * @return 返回数据类型开关状态信息。
     */
    public static int getSwitchState(Context context, String dataName) {
        int switchState = HiCloudSyncQuery.getSwitchState(context, dataName);
        HwNotePadLog.info("GenCloudSync", "Gen App call: getSwitchState: syncType = " + dataName + ", status = " + switchState);
        return switchState;
    }

    /**
     * 返回个人HiCloud的登录状态。
     *
     * @param context  上下文
     * @param dataName 数据名称
     * @return 返回的个人HiCloud的登录状态信息。
     */
    public static int getHiCloudLoginStatus(Context context, String dataName) {
        int status = HiCloudSyncQuery.getLoginStatus(context, dataName);
        HwNotePadLog.info("GenCloudSync", "Gen App call: getHiCloudLoginStatus: syncType = " + dataName + ", status = " + status);
        return status;
    }

    /**
     * 跳转到hicloud 云空间云同步界面
     */
    public static void goToHiSyncSettingActivity(Context context, String dataName) {
        HwNotePadLog.info("GenCloudSync", "Gen App call: goToHiSyncSettingActivity");
        if (context == null) {
            HwNotePadLog.error("GenCloudSync", "Gen goToHiSyncSettingActivity error: context is null");
            return;
        }
        // The settings screen is chosen by whether the installed service is the newer version.
        if (HiCloudValidator.isNewHiCloudVersion(context)) {
            HiCloudValidator.goToNewSyncSetting(context, dataName);
        } else {
            HiCloudValidator.goToOldSyncSetting(context, dataName);
        }
    }

    /**
     * hicloud 是否支持协同能力
     */
    public static boolean hisyncHasCollaborativeAbility() {
        HwNotePadLog.info("GenCloudSync", "Gen App call: hisyncHasCollaborativeAbility");
        return SyncTypeProvider.hasCollaborativeAbility();
    }

    /**
     * hicloud传入非结构化数据文件
     *
     * @param syncType    同步数据类型
     * @param filePath    非结构化数据
     */
    public void downUnstructFile(String packageName, String syncType,
                                 List<UnstructData> filePath, int versionCode) {
        HwNotePadLog.info("GenCloudSync", "Gen App call: downUnstructFile, dataType = " + syncType);
        // Unlike endSync, this creates cloudSync when needed, so it runs without the order check
        // and can come before any syncData.
        initCloudSync(packageName, versionCode);
        cloudSync.downUnstructFile(packageName, syncType, filePath);
    }

    /**
     * 获取结构化数据数量
     */
    public boolean getStructDataNum(Context context, String packageName, List<String> filePaths,
                                    int versionCode) {
        // Bad arguments or an unsupported service return false without creating cloudSync. True
        // means only that the request was passed to CloudSyncV106, not that a count was obtained.
        if (TextUtils.isEmpty(packageName) || filePaths == null || filePaths.isEmpty()) {
            HwNotePadLog.error("GenCloudSync", "Gen app call getStructDataNum error, illegal parameters");
            return false;
        }
        if (!HiCloudSyncQuery.isStructDataNumSupported(context)) {
            HwNotePadLog.warn("GenCloudSync", "Gen app call getStructDataNum error: not support");
            return false;
        }
        HwNotePadLog.info("GenCloudSync", "Gen app call: getStructDataNum, syncType " + packageName +
            ", dataType " + filePaths.toString());
        initCloudSync(packageName, versionCode);
        cloudSync.getStructDataNum(context, packageName, filePaths);
        return true;
    }

    /**
     * 结束同步
     *
     * @param syncType    同步数据类型
     */
    public void endSync(String packageName, String syncType, List<String> filePaths, List<String> strList) {
        HwNotePadLog.info("GenCloudSync", "Gen App call: endSync, syncType = " + packageName);
        // Without a prior call that created cloudSync there is no session to end, so the call is
        // only logged.
        if (cloudSync == null) {
            HwNotePadLog.error("GenCloudSync", "Gen endSync error: cloudSync is null");
            return;
        }
        cloudSync.endSync(packageName, syncType, filePaths, strList);
    }

    /**
     * unbindService
     */
    public void doUnbindCloudSyncService() {
        HwNotePadLog.info("GenCloudSync", "Gen App call: doUnbindCloudSyncService");
        if (cloudSync == null) {
            HwNotePadLog.warn("GenCloudSync", "Gen doUnbindCloudSyncService error: cloudSync is null");
            return;
        }
        // cloudSync is kept after unbinding, so later calls on this object reuse the same
        // instance.
        cloudSync.unbindSyncService();
    }

    public int parseException(int exception) {
        return HiCloudValidator.parseException(exception);
    }

    public int clearSyncTag() {
        HwNotePadLog.info("GenCloudSync", "Gen App call clearSyncTag");
        // Needs no cloudSync, so it can run before any sync, and it returns the value SyncTagDao
        // reports.
        return SyncTagDao.clearSyncTag(context);
    }
}
