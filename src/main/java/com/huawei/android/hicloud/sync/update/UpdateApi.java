/*
 * Entry point for checking whether HiCloud has a new version: it rejects a null activity,
 * registers a wrapped callback with the shared UpdateManager singleton, then starts the query.
 */
package com.huawei.android.hicloud.sync.update;

import android.app.Activity;
import app.log.HwNotePadLog;

/**
 * 应用调用Update的入口类
 */
public class UpdateApi {

    private static final String TAG = "UpdateApi";

    /**
     * 检测Hicloud是否有新版本
     * @param activity:应用Activity
     * @param callback:结果回调
     */
    public static void checkHicloudNewVersion(Activity activity, UpdateCallbackInterface callback) {
        HwNotePadLog.info(TAG, "checkHicloudNewVersion");
        // A null activity only logs and returns, so the caller's callback is never invoked.
        if (activity == null) {
            HwNotePadLog.error(TAG, "checkHicloudNewVersion error: activity is null");
            return;
        }

        UpdateManager.getInstance().init(activity, new UpdateCallbackAdapter(callback));
        UpdateManager.getInstance().updateQuery();
    }
}
