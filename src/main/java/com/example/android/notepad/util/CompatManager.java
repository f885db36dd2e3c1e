/*
 * Provides one shared CompatManager, created lazily under lock, that reaches checkSelfPermission
 * and requestPermissions by looking them up on the runtime class of the context or activity it is
 * given. After the first successful lookup each Method is kept in a field and reused by later
 * calls. Permission outcomes come back through executePermissionCallback, which dispatches to a
 * PermissionCallback stored under the permission name and then drops it. Missing methods and
 * failed invocations are logged instead of thrown.
 */
package com.example.android.notepad.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.reminder.RemindUtils;
import com.huawei.notepad.settings.PreferenceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Invokes the runtime permission APIs through reflection.
 */
public class CompatManager {
    private static final Object lock = new Object();

    private static CompatManager instance = null;

    /**
     * Cached after the first lookup, so the Method found on one context's class is reused for
     * later contexts.
     */
    private Method checkSelfPermissionMethod = null;

    private Method requestPermissionsMethod = null;

    /**
     * call backs.
     */
    private HashMap<String, PermissionCallback> callbacks = new HashMap<>(10);

    /**
     * Holding lock while checking and creating makes concurrent first calls share one instance.
     */
    public static CompatManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CompatManager();
            }
            return instance;
        }
    }

    public void setSelfPermissionCallBack(SelfPermissionCallBack permissionCallback) {

    }

    /**
     * Returns true only when the reflected call yields PackageManager.PERMISSION_GRANTED. A null
     * context, a missing method, a failed invocation or a non-Integer result all leave
     * permissionResult at -1, so the answer is false.
     */
    public boolean checkPermission(Context ctx, String permission) {
        boolean result = true;
        int versionId = Build.VERSION.SDK_INT;
        HwNotePadLog.debug("CompatManager",
                CommonUtils.newBuilderFrom("build version is ").append(versionId).toString());
        int permissionResult = -1;

        if (ctx == null) {
            HwNotePadLog
                    .debug("CompatManager",
                            "localCheckSelfPermission is not executed because context is NULL");
        } else {
            try {
                if (checkSelfPermissionMethod == null) {
                    HwNotePadLog.debug("CompatManager", "checkSelfPermission is null");
                    checkSelfPermissionMethod =
                            ctx.getClass().getMethod("checkSelfPermission", String.class);
                }
                permissionResult = (Integer) checkSelfPermissionMethod.invoke(ctx, permission);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                    | ClassCastException e) {
                HwNotePadLog.error("CompatManager", "check permission error");
            }
        }

        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }

        return result;
    }

    /**
     * localRequestPermissions.
     *
     * @param activity activity
     * @param permissions which requestPermissions
     * @param requestCode REQUEST_CODE
     */
    public final void requestPermissions(
            Activity activity, String[] permissions, int requestCode) {
        if (activity == null) {
            HwNotePadLog.debug("CompatManager",
                    "localRequestPermissions is not executed because activity is NULL");
            return;
        }

        if (permissions == null || permissions.length == 0) {
            return;
        }

        // Outside mainland builds, the first request for a requestCode changes
        // first_show_permission_<requestCode> from its default true to false; later calls read
        // false and write nothing. Example: requestCode 5 writes first_show_permission_5 once.
        if (!RemindUtils.isMainlandBuildVersion()) {
            SharedPreferences sp = PreferenceUtil.getCommonPreferences(activity);
            if (sp.getBoolean("first_show_permission_" + requestCode, true)) {
                PreferenceUtil.getCommonPreferences(activity).edit()
                        .putBoolean("first_show_permission_" + requestCode, false)
                        .apply();
            }
        }

        try {
            if (requestPermissionsMethod == null) {
                HwNotePadLog.debug("CompatManager", "requestPermissions is null");
                requestPermissionsMethod = activity.getClass()
                        .getMethod("requestPermissions", String[].class, int.class);
            }
            HwNotePadLog.error("CompatManager",
                    "requestPermissions=" + requestPermissionsMethod);
            requestPermissionsMethod.invoke(activity, permissions, requestCode);
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error("CompatManager",
                    "no such method exception when checkSelfPermission");
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("CompatManager",
                    "illegal access exception when requestPermissions");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error("CompatManager",
                    "invocation target exception when requestPermissions");
        }
    }

    /**
     * Runs the callback stored for this permission name: onGranted when result equals
     * PERMISSION_GRANTED, otherwise onDenied. The callback is then removed, so it fires at most
     * once. With no stored callback nothing runs and the map stays unchanged.
     */
    public void executePermissionCallback(String permission, int result) {
        HwNotePadLog.debug("CompatManager",
                "executePermissionCallback permissions = " + permission
                        + ", grantResult =" + result);
        PermissionCallback callBack = callbacks.get(permission);
        if (callBack == null) {
            HwNotePadLog.debug("CompatManager", "callBack is null");
            return;
        }

        if (result == PackageManager.PERMISSION_GRANTED) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }

        callbacks.remove(permission);
    }

    public interface SelfPermissionCallBack {

    }

    /**
     * Receives the outcome of one permission request; each dispatch calls exactly one of its two
     * methods.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
