/*
 * Static helpers for notepad cloud sync. They check the version field of cloud data, accept or
 * reject sync type strings, count lists null-safely, open the cloud space screen and map the cloud
 * delete flag to a local value. They also keep a provider call time and a call-state flag in one
 * private SharedPreferences file. setProviderFirstCallTime and setProviderCallState write those
 * values, and isNeedSync reads them to decide whether at least MAX_CALL_DELAY_TIME seconds have
 * passed.
 */
package com.example.android.notepad.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;



import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;

import java.util.List;

import app.log.HwNotePadLog;
/**
 * The utils of cloud sync.
 */
public class CloudSyncUtils {
    private static final String TAG = "CloudSyncUtils";

    private static final String CLOUD_PROVIDER_SYNC = "cloud_privoder";

    private static final String PROVIDER_CALL_FIRST_TIME = "privoder_call_fist_time";

    private static final String PROVIDER_CALL_STATE = "privoder_call_state";

    private static final String INTENT_ACTION_NAME = "com.huawei.hicloud.action.EXTERNAL_LOGIN";

    private static final String INTENT_CLOUD_PACKAGE = "com.huawei.hidisk";

    private static final String INTENT_MODULE_NAME = "module";

    private static final String INTENT_MODULE_VALUE = "notepad";

    private static final String INTENT_NEED_GUIDE = "need_guide";

    /**
     * Measured in seconds, and compared with the elapsed time in isNeedSync.
     */
    private static final int MAX_CALL_DELAY_TIME = 60;

    /**
     * Divisor that turns milliseconds into whole seconds.
     */
    private static final Long MILLI_SECOND = 1000L;

    private CloudSyncUtils() {
    }

    static void checkDataVersion(String version) throws SyncAplicationException {
        HwNotePadLog.info(TAG, "getNoteFromCloud/ cloud data version = " + version);
        // Only a missing version throws, with ERR_NORMAL.
        if (version == null) {
            HwNotePadLog.error(TAG,"illegal data from cloud with no version fields");
            throw new SyncAplicationException(HwSyncConstants.ERR_NORMAL,
                    "illegal data from cloud with no version field");
        }

        try {
            // A non-numeric version is only logged, and a numeric one is never rejected. An old
            // version just produces a log line.
            int intVersionFromeCloud = Integer.parseInt(version);
            if (CloudSyncUtils.isLowerVersion(intVersionFromeCloud)) {
                HwNotePadLog.info(TAG, "sync to cloud enable from version 6, if feature version add"
                        + " new fields , the added fields will set to extend_fields, so we need parse"
                        + " the extend_fields to current version");
            }
        } catch (NumberFormatException e) {
            HwNotePadLog.warn(TAG, "version not a int string means a mistake");
        }
    }
    /**
     * Compares only for logging and never throws. If either uuid is null it returns early.
     */
    static void checkUnstructUuid(String unstructUuidFromCloud,String unstructUuidFromeData){
        if (unstructUuidFromCloud == null || unstructUuidFromeData == null) {
            HwNotePadLog.info(TAG, "unstruct data uuid from cloud or data is null.");
            return;
        }
        if (!unstructUuidFromCloud.equals(unstructUuidFromeData)) {
            HwNotePadLog.info(TAG, "unstruct data uuid from cloud and data is different."
                    + " this means note is modified.");
        }
        HwNotePadLog.info(TAG, "unstruct uuid from cloud = " + unstructUuidFromCloud
                + ", unstruct uuid from data = " + unstructUuidFromeData);
    }

    static int getSize(List mList) {
        // A null list counts as 0, so callers can size optional lists without a null check.
        return mList == null ? 0 : mList.size();
    }

    static boolean isLegalType(Context context,String syncType) {
        if (TextUtils.isEmpty(syncType)) {
            HwNotePadLog.warn(TAG, "isLegalType, syncDataType is null");
            return false;
        }

        // SYNC_ALL, STOP_SYNC and the single data types must match exactly. The two download
        // markers are accepted anywhere inside the string.
        if (HwSyncConstants.SYNC_ALL.equals(syncType)) {
            return true;
        }

        if (isSyncSingleTypeData(context,syncType)) {
            return true;
        }

        if (HwSyncConstants.STOP_SYNC.equals(syncType)) {
            return true;
        }

        if (syncType.contains(HwSyncConstants.DOWNLOAD_NOTES_UNSTRUCTURE_FILE)) {
            return true;
        }

        if (syncType.contains(HwSyncConstants.DOWNLOAD_TASK_UNSTRUCTURE_FILE)) {
            return true;
        }

        return false;
    }

    static boolean isLowerVersion(int intVersion) {
        HwNotePadLog.info(TAG, "current version is 28");
        // Versions below 12 count as lower: 11 gives true, 12 gives false.
        return (intVersion < 12);
    }

    /**
     * Whether the delay time meets the demand of syncing.
     *
     * @param context the context of application.
     * @return if the delay time meets the demand of syncing, return true.
     */
    public static boolean isNeedSync(Context context) {
        if (context == null) {
            return false;
        }
        // firstTime holds the current time and fistTime the stored call time. The stored time
        // defaults to SET_SQL_ERROR (-1), so a time that was never stored still gives a positive
        // delay.
        long firstTime = System.currentTimeMillis();
        long fistTime = context.getSharedPreferences(CLOUD_PROVIDER_SYNC, Context.MODE_PRIVATE)
                .getLong(PROVIDER_CALL_FIRST_TIME, HwSyncConstants.SET_SQL_ERROR);
        boolean cloudPrivodercallState = context.getSharedPreferences(CLOUD_PROVIDER_SYNC, Context.MODE_PRIVATE)
                .getBoolean(PROVIDER_CALL_STATE, false);

        long delayTotalMillis = firstTime - fistTime;
        // A stored time equal to now or in the future gives no sync.
        if (delayTotalMillis <= 0) {
            return false;
        }
        // Integer division truncates: 59999 ms becomes 59 s, which is too short, while 60000 ms
        // becomes 60 s, which qualifies.
        long delayTotalSeconds = delayTotalMillis / MILLI_SECOND;
        HwNotePadLog.info(TAG, "getcloudPrivodercallState:" + cloudPrivodercallState);
        if (cloudPrivodercallState) {
            HwNotePadLog.info(TAG, "getdelayTotalSeconds:" + delayTotalSeconds);
        }
        // Both conditions are needed: at least 60 seconds elapsed and the call-state flag set.
        if (delayTotalSeconds >= MAX_CALL_DELAY_TIME && cloudPrivodercallState) {
            return true;
        } else {
            return false;
        }
    }

    static boolean isSyncSingleTypeData(Context context,String syncType) {

        // Each type must match exactly. The attachment type counts only when DeviceUtil reports a
        // tablet.
        if (HwSyncConstants.NOTEPAD_DATA_TYPE_NOTE.equals(syncType)) {
            return true;
        }

        if (HwSyncConstants.NOTEPAD_DATA_TYPE_TASK.equals(syncType)) {
            return true;
        }

        if (HwSyncConstants.NOTEPAD_DATA_TYPE_TAG.equals(syncType)) {
            return true;
        }

        if (HwSyncConstants.NOTEPAD_DATA_TYPE_ATTACHMENT.equals(syncType) && DeviceUtil.isTablet(
                context)) {
            return true;
        }

        if (HwSyncConstants.NOTEPAD_DATA_TYPE_NEW_NOTE.equals(syncType)) {
            return true;
        }
        return false;
    }

    /**
     * Jump to the cloud space.
     *
     * @param context the context of application.
     * @return the result of jump.
     */
    public static boolean jumpToCloudSpace(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "jumpToCloudSpace -> get null context");
            return false;
        }
        // An explicit action and package, plus a module extra and need_guide passed as the string
        // "true". The result of startActivitySafely is returned as the jump result.
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_NAME);
        intent.setPackage(INTENT_CLOUD_PACKAGE);
        intent.putExtra(INTENT_MODULE_NAME, INTENT_MODULE_VALUE);
        intent.putExtra(INTENT_NEED_GUIDE, "true");
        boolean isSuccess = ActivityUtils.startActivitySafely(context, intent);
        HwNotePadLog.info(TAG, "jumpToCloudSpace -> jump to cloudSpace, isSuccess:" + isSuccess);
        return isSuccess;
    }

    public static void setProviderCallState(Context context,boolean callState) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CLOUD_PROVIDER_SYNC,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // apply() writes in the background, so the change is visible to isNeedSync through the
            // same SharedPreferences without waiting for disk.
            sharedPreferences.edit().putBoolean(PROVIDER_CALL_STATE, callState).apply();
            HwNotePadLog.info(TAG, "setProviderCallState\uFF1A " + callState);
        } else {
            HwNotePadLog.info(TAG, "setProviderCallState --> sharedPreferences == null");
        }
    }

    /**
     * Set the first time of provider to call sync option.
     *
     * @param context the context of application.
     * @param firstTime the first time to call sync option.
     */
    public static void setProviderFirstCallTime(Context context,long firstTime) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CLOUD_PROVIDER_SYNC,
                Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Uses the same preferences file and key that isNeedSync reads as the stored call
            // time.
            sharedPreferences.edit().putLong(PROVIDER_CALL_FIRST_TIME, firstTime).apply();
        } else {
            HwNotePadLog.info(TAG, "setProviderFirstCallTime --> sharedPreferences == null");
        }
    }

    /**
     * switch deleteStatus value from cloud to local
     * @param deleteStatus the delete status from cloud
     * @return  1 delete, 0 not delete
     */
    public static int switchDeleteStatusFromCloudToLocal(int deleteStatus) {
        // Only SYNC_DELETE_STATUS_DELETED (-1) maps to 1. SYNC_DELETE_STATUS_UNDELETED (2) and
        // every other value map to 0.
        if (deleteStatus == HwSyncConstants.SYNC_DELETE_STATUS_DELETED) {
            return 1;
        }
        return 0;
    }
}
