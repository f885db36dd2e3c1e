/*
 * Opens the tips app for this app. getTipsPackageName picks which tips package to target from the
 * platform level and region. jumpToHwTispsApp launches that package when it is enabled and
 * otherwise sends a jump intent to TIPS_PACKAGE. Every startActivity failure from
 * ActivityNotFoundException or SecurityException is logged and swallowed, so callers get no signal
 * when nothing opened.
 */
package com.huawei.android.notepad.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.log.HwNotePadLog;

import com.huawei.android.os.BuildEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.notepad.R;

public class TipsAppUtils {
    private static final String TIPS_PACKAGE_INTER = "com.huawei.tipsove";
    private static final String TIPS_PLUGIN_FEATURE_ID = "SF-10044681_f104";
    private static final int TIPS_TYPE = 51;
    private static final String TAG = "HwTipsAppUtils";
    private static final String TIPS_ACTION_FEATURE_ID = "com.huawei.android.tips.ACTION_FEATURE_ID";
    private static final String TIPS_ACTION_JUMP_TO_TIPS = "com.huawei.tips.JUMP_TO_TIPS";
    private static final String TIPS_ACTION_SEARCH = "com.huawei.android.tips.SEARCH";
    private static final String TIPS_EXTRA_CALLER = "caller";
    private static final String TIPS_EXTRA_FEATURE_ID = "featureId";
    private static final String TIPS_EXTRA_NAME = "searchWord";
    private static final String TIPS_EXTRA_RECOMMEND = "recommendType";
    private static final String TIPS_PACKAGE = "com.huawei.tips";

    private static String getTipsPackageName() {
        String packageName = "com.huawei.android.tips";
        // The international package is used only when BuildEx.VERSION.EMUI_SDK_INT is at least 25
        // and the device is outside the Chinese region; every other case keeps the default
        // package.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25 && !DeviceUtils.isChineseRegion()) {
            packageName = TIPS_PACKAGE_INTER;
        }
        return packageName;
    }

    public static boolean isTipsAppInstalled(Context context) {
        // True if either the region-chosen package or TIPS_PACKAGE is enabled, so this can be true
        // while jumpToHwTispsApp still takes the restore path.
        return BaseApplication.isAppEnabled(context, getTipsPackageName()) || BaseApplication.isAppEnabled(context, TIPS_PACKAGE);
    }

    public static void jumpToHwTispsApp(Context context) {
        if (BaseApplication.isAppEnabled(context, getTipsPackageName())) {
            HwNotePadLog.info(TAG, "go to tips");
            launchHwTips(context);
            return;
        }
        HwNotePadLog.info(TAG, "go to restoreTips");
        restoreHwTipsApp(context);
    }

    public static void launchHwTips(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(getTipsPackageName());
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY. The probe intent carries no package, so a
        // SEARCH handler in any app selects the search form, with type 51 and this app's name as
        // searchWord; otherwise the feature id form is sent.
        if (context.getPackageManager().queryIntentActivities(new Intent(TIPS_ACTION_SEARCH), 65536).size() > 0) {
            HwNotePadLog.info(TAG, "launch Hwtips search");
            intent.setAction(TIPS_ACTION_SEARCH);
            intent.putExtra("type", TIPS_TYPE);
            intent.putExtra(TIPS_EXTRA_NAME, context.getString(R.string.App_Name));
        } else {
            HwNotePadLog.info(TAG, "launch Hwtips notepad");
            intent.setAction(TIPS_ACTION_FEATURE_ID);
            intent.putExtra(TIPS_EXTRA_FEATURE_ID, TIPS_PLUGIN_FEATURE_ID);
            intent.putExtra("type", TIPS_TYPE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error(TAG, "fail start activity ActivityNotFoundException");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "fail start activity SecurityException");
        }
    }

    private static void restoreHwTipsApp(Context context) {
        Intent intent = new Intent();
        intent.setPackage(TIPS_PACKAGE);
        intent.setAction(TIPS_ACTION_JUMP_TO_TIPS);
        // Sends the same feature id as launchHwTips, under the literal key featureID, together
        // with the caller package and recommendType 2.
        intent.putExtra(TIPS_EXTRA_CALLER, context.getPackageName());
        intent.putExtra("featureID", TIPS_PLUGIN_FEATURE_ID);
        intent.putExtra(TIPS_EXTRA_RECOMMEND, 2);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error(TAG, "fail start activity ActivityNotFoundException");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "fail start activity SecurityException");
        }
    }
}
