/*
 * Opens SharedPreferences in device-protected storage, under a file name prefixed with the calling
 * process's name, so each process of the app gets its own file. getSharedPreferences finds that
 * name through getAppNameByPid and returns the result wrapped in an Optional, empty on failure.
 */
package com.huawei.hiai.asr.authentication.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.List;
import java.util.Optional;

/**
 * Shared preferences utils class.
 *
 */

public class SharedPreferencesUtil {
    private static final String TAG = "SharedPreferencesUtil";

    private SharedPreferencesUtil() {

    }

    /**
     * Obtain AppName by pid
     *
     * @param context context
     * @param pid pid
     * @return  result
     */
    public static String getAppNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            AuthenticationLog.e(TAG, "get activityManager fail");
            return "";
        }
        // Scans the running processes in order and returns the name of the first one whose pid
        // matches; returns "" when the list is null or has no match.
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * Obtain SharedPreference according to path name.
     *
     * @param context  context
     * @param path  path
     * @return the SharedPreferences, or empty if they cannot be obtained
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context, String path) {
        if (context == null) {
            AuthenticationLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // Device-protected storage can be read before the user unlocks the device. When no such
        // context is returned, the ordinary context is used instead.
        Context deContext = context.createDeviceProtectedStorageContext();
        if (deContext == null) {
            AuthenticationLog.w(TAG, "storageContext is null at getSharedPreferences");
            deContext = context;
        }
        String spPath;
        SharedPreferences sp = null;
        try {
            // For example, process name "app:remote" with path "_cfg" gives the file
            // "app:remote_cfg". If the pid is not found, the file name is just path.
            spPath = getAppNameByPid(context, Process.myPid()) + path;
            sp = deContext.getSharedPreferences(spPath, Context.MODE_PRIVATE);
        } catch (IllegalStateException exception) {
            AuthenticationLog.e(TAG, "getSharedPreferences occur IllegalStateException");
        }
        // An IllegalStateException from getSharedPreferences leaves sp null, so the caller gets an
        // empty Optional.
        return Optional.ofNullable(sp);
    }
}
