/*
 * Reports whether the app holds the INTERNET permission, returning false and logging when the
 * context is null or the permission is not granted. INTERNET is a normal permission, granted at
 * install when declared in the manifest.
 */
package com.huawei.hiai.asr.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hiai.asr.AsrLog;

/**
 * 权限检查工具类
 *
 */
public class PermissionUtil {
    /**
     * 检查是否有网络权限
     */
    public static boolean hasInternetPermission(Context context) {
        if (context == null) {
            AsrLog.e("PermissionUtil", "context is null");
            return false;
        }
        int permission = context.checkSelfPermission(Manifest.permission.INTERNET);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            AsrLog.w("PermissionUtil", "no internet permission");
            return false;
        }
        return true;
    }
}
