/*
 * Bridge object whose @JavascriptInterface methods let scripts on privacy pages in a WebView ask
 * whether to show a check-more entry, open the system data privacy center activity, and read the
 * device brand and the night-mode background. The check-more flag is set from Java through
 * setIsShowCheckMore and is combined with device state in needDisplay.
 */
package com.huawei.notepad.base.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;
import app.log.HwNotePadLog;

import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;

import java.util.Locale;

/**
 * This class is the interface of system manager to show check more
 *
 */
public class PrivacyJsInterface {
    private static final String TAG = "PrivacyJsInterface";
    private static final String SYSTEMMANAGER_PACKAGE_NAME = "com.huawei.systemmanager";
    private static final String DATAPRIVACY_ACTIVITY_NAME = "com.huawei.dataprivacycenter.MainActivity";
    private static final String DATACENTER_PERMISSION = "com.huawei.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER";
    private Context mContext;
    private boolean mIsShowCheckMore;

    /**
     * constructor of PrivacyJsInterface
     *
     * @param context The context of application
     */
    public PrivacyJsInterface(Context context) {
        this.mContext = context;
    }

    /**
     * Returns false for a null context; otherwise it returns true only when the package manager
     * can resolve the data privacy center activity by its explicit component name.
     */
    private static boolean isDataPrivacyCenterExists(Context context) {
        boolean isDataPrivacyCenterExists = true;
        if (context == null) {
            HwNotePadLog.warn(TAG, "open datacenter failed, context is null");
            isDataPrivacyCenterExists = false;
        } else {
            final Intent intent = new Intent();
            intent.setClassName(SYSTEMMANAGER_PACKAGE_NAME, DATAPRIVACY_ACTIVITY_NAME);
            isDataPrivacyCenterExists = !(context.getPackageManager().resolveActivity(intent, 0) == null);
        }
        return isDataPrivacyCenterExists;
    }

    public void setIsShowCheckMore(boolean show) {
        mIsShowCheckMore = show;
    }

    @JavascriptInterface
    public boolean needDisplay() {
        // True only when the flag was set, isDeviceProvisioned reports false and the privacy
        // center resolves; the package lookup is skipped unless both earlier checks pass.
        return mIsShowCheckMore && !NotePadUtils.isDeviceProvisioned(mContext)
                && isDataPrivacyCenterExists(mContext);
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            HwNotePadLog.error(TAG, "agreementCheckMore: context is null");
            return;
        }
        final Intent intent = new Intent();
        intent.setClassName(SYSTEMMANAGER_PACKAGE_NAME, DATAPRIVACY_ACTIVITY_NAME);
        // Starting the activity needs both a resolvable target and the launch permission granted
        // to this app; each failure is logged and nothing is started.
        final boolean permissionIsGranted = PermissionChecker.checkSelfPermission(mContext
                .getApplicationContext(), DATACENTER_PERMISSION) == PermissionChecker.PERMISSION_GRANTED;
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            if (permissionIsGranted) {
                ActivityUtils.startActivitySafely(mContext, intent);
            } else {
                HwNotePadLog.error(TAG, "open dataprivacycenter activity has no permission");
            }
        } else {
            HwNotePadLog.error(TAG, "dataprivacycenter activity not found");
        }
    }

    @JavascriptInterface
    public String getClientType() {
        final String clientType = Build.BRAND;
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("getClientType : ", clientType));
        // Lower-casing with Locale.ENGLISH keeps the result independent of the device locale; an
        // empty or null brand yields an empty string.
        return TextUtils.isEmpty(clientType) ? "" : clientType.toLowerCase(Locale.ENGLISH);
    }

    @JavascriptInterface
    public String getBackgroundMode() {
        // The page receives black in night mode and white otherwise.
        final String mode = DeviceUtil.isNightMode(mContext) ? "black" : "white";
        HwNotePadLog.info(TAG, CommonUtils.concatTwo("getBackgroundMode: ", mode));
        return mode;
    }
}
