package com.huawei.hianalytics.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the analytics SDK's permission check under its shortened name f_2:
 * {@code e(context, permission)} is true when the app does NOT hold the permission.
 */
public final class f_2 {
    private f_2() {
    }

    public static boolean e(Context context, String permission) {
        if (context == null || permission == null) {
            return true;
        }
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
