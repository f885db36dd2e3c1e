package com.huawei.hiai.asr.authentication.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.log.HwNotePadLog;

/**
 * Stand-in for the speech SDK's app info helper: the calling app's version name and label, read
 * from the package manager.
 */
public final class AppInfoUtil {
    private static final String TAG = "AppInfoUtil";

    private AppInfoUtil() {
    }

    /**
     * The app's version name.
     *
     * @param context context
     * @return version name, empty when unknown
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.warn(TAG, "getAppVersionName: package not found");
            return "";
        }
    }

    /**
     * The app's label.
     *
     * @param context context
     * @return label, empty when unknown
     */
    public static String getAppLabel(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
