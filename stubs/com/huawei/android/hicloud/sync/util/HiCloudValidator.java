package com.huawei.android.hicloud.sync.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.android.hicloud.sync.constant.SyncConstant;

import app.log.HwNotePadLog;

/**
 * Stand-in for the cloud sync SDK's HiCloudValidator: tells whether the cloud app that runs the
 * sync is installed, by asking the package manager, and opens its settings screen when it is.
 * Where it is absent (as under Robolectric), every check answers "not available".
 */
public final class HiCloudValidator {
    private static final String TAG = "HiCloudValidator";

    private HiCloudValidator() {
    }

    /** True when the cloud app is installed and enabled on this device. */
    public static boolean isValid(Context context) {
        ApplicationInfo info = getCloudAppInfo(context);
        return info != null && info.enabled;
    }

    public static boolean checkHiCloudValidate(Context context) {
        return isValid(context);
    }

    /** True when the installed cloud app declares a sync version with the new settings screen. */
    public static boolean isNewHiCloudVersion(Context context) {
        ApplicationInfo info = getCloudAppInfo(context);
        if (info == null) {
            return false;
        }
        Bundle metaData = info.metaData;
        int version = metaData == null ? 0 : metaData.getInt(SyncConstant.Constant.HICLOUD_VERSION_CODE, 0);
        return version >= SyncConstant.Constant.HICLOUD_SETTING_VERSION_CODE;
    }

    public static void goToNewSyncSetting(Context context, String dataName) {
        openCloudApp(context, dataName);
    }

    public static void goToOldSyncSetting(Context context, String dataName) {
        openCloudApp(context, dataName);
    }

    /** The SDK's error codes reach the app unchanged. */
    public static int parseException(int exception) {
        return exception;
    }

    private static ApplicationInfo getCloudAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(
                    SyncConstant.Constant.HIDISK_PACKAGE_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void openCloudApp(Context context, String dataName) {
        if (!isValid(context)) {
            HwNotePadLog.warn(TAG, "cloud app is not installed, cannot open sync setting for ", dataName);
            return;
        }
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(SyncConstant.Constant.HIDISK_PACKAGE_NAME);
        if (intent == null) {
            HwNotePadLog.warn(TAG, "cloud app has no launch entry");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
