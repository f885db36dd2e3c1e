/*
 * Exposes a small set of methods to script in a WebView showing a privacy agreement page, through
 * @JavascriptInterface. Java code sets the "check more" flag with setIsShowCheckMore, which is not
 * exposed to script. The page then calls needDisplay to decide whether to show an entry to the
 * data privacy center, and agreementCheckMore to open it. getClientType and getBackgroundMode
 * report the device brand and light or dark mode so the page can adapt its content.
 */
package com.example.android.notepad.settings.services.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.DeviceUtils;

import java.util.Locale;

public class PrivacyJsInterface {
    private static final String TAG = "PrivacyJsInterface";

    private static final String SYSTEMMANAGER_PACKAGE_NAME = "com.huawei.systemmanager";
    private static final String DATAPRIVACY_ACTIVITY_NAME =
            "com.huawei.dataprivacycenter.MainActivity";
    private static final String DATACENTER_PERMISSION =
            "com.huawei.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER";

    /**
     * Used for package lookups, permission checks, the OOBE check and the dark mode check; the two
     * launch and lookup paths return early when it is null.
     */
    private Context mContext;
    /**
     * 是否显示“查阅更多协议信息”
     */
    private boolean mIsShowCheckMore;

    /**
     * 构造函数
     *
     * @param context 构造函数入参
     */
    public PrivacyJsInterface(Context context) {
        mContext = context;
    }

    public void setIsShowCheckMore(boolean isShowCheckMore) {
        this.mIsShowCheckMore = isShowCheckMore;
    }

    /**
     * 判断数据中心显示入口时，判断手机中是否存在数据中心activity
     *
     * @param context 构造函数入参
     * @return boolean
     */
    private static boolean isDataPrivacyCenterExists(Context context) {
        if (context == null) {
            HwNotePadLog.warn(TAG, "open datacenter failed, context is null");
            return false;
        }
        boolean isExists = true;
        Intent intent = new Intent();
        // An explicit component intent; resolving it returns null when that activity is not
        // installed, which gives false here.
        intent.setClassName(SYSTEMMANAGER_PACKAGE_NAME, DATAPRIVACY_ACTIVITY_NAME);
        ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(intent, 0);
        if (resolveInfo == null) {
            isExists = false;
        }
        return isExists;
    }

    /**
     * 设置提供给协议使用，使其判断是否显示’查阅更多协议信息‘入口
     *
     * @return boolean true：前置工作已完成，显示'查阅更多协议信息'入口；反之false
     */
    @JavascriptInterface
    public boolean needDisplay() {
        // Short-circuits: when the flag is false, neither the OOBE check nor the package lookup
        // runs.
        return mIsShowCheckMore && !DeviceUtils.isInOobe(mContext)
                && isDataPrivacyCenterExists(mContext);
    }

    /**
     * 启动数据中心页面
     */
    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            HwNotePadLog.error(TAG, "agreementCheckMore: context is null");
            return;
        }
        boolean hasPermission;
        Intent intent = new Intent();
        intent.setClassName(SYSTEMMANAGER_PACKAGE_NAME, DATAPRIVACY_ACTIVITY_NAME);
        // The permission is checked against the application context but only matters after the
        // activity resolves below.
        hasPermission = PermissionChecker.checkSelfPermission(mContext.getApplicationContext(),
                DATACENTER_PERMISSION) == PermissionChecker.PERMISSION_GRANTED;
        // Launches only when the activity both resolves and the permission is granted; every other
        // case only logs, and the void return gives the page no result.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            if (hasPermission) {
                DeviceUtils.startActivitySafely(mContext, intent);
            } else {
                HwNotePadLog.error(TAG, "open dataprivacycenter activity has no permission");
            }
        } else {
            HwNotePadLog.error(TAG, "dataprivacycenter activity not found");
        }
    }

    /**
     * 获取客户端类型
     *
     * @return 客户端类型字符串
     */
    @JavascriptInterface
    public String getClientType() {
        String brand = Build.BRAND;
        HwNotePadLog.info(TAG, "getClientType : " + brand);
        // A null or empty brand gives "", otherwise the brand is lowercased with Locale.ENGLISH so
        // the device locale cannot alter the letters.
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.toLowerCase(Locale.ENGLISH);
    }

    @JavascriptInterface
    public String getBackgroundMode() {
        // "white" unless dark mode is on, then "black".
        String bgMode = "white";
        if (DeviceUtils.isDarkMode(mContext)) {
            bgMode = "black";
        }
        HwNotePadLog.info(TAG, "getBackgroundMode: " + bgMode);
        return bgMode;
    }
}
