package com.huawei.haf.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import app.log.HwNotePadLog;
import com.huawei.notepad.R;
import app.common.util2.CommonUtils;

/**
 * Manage application base information.
 *
 */
public class BaseApplication extends Application {
    /**
     * The context of current application.
     */
    private static Context appContext;

    /**
     * The package name of current application.
     */
    private static String packageName;

    /**
     * The version name field.
     */
    private static String versionName;

    /**
     * getApplicationContext.
     *
     * @return Context
     */
    @NonNull
    public static Context getAppContext() {
        // Null until attachBaseContext has run; callers made before then get null despite the
        // annotation.
        return appContext;
    }

    /**
     * The package name getter.
     *
     * @return package name
     */
    @NonNull
    public static String getAppPackageName() {
        return packageName;
    }

    /**
     * The get version name.
     *
     * @return version name
     */
    @NonNull
    public static String getVersionName2() {
        // Caches only a non-empty name, so a failed lookup is retried on every call rather than
        // cached.
        if (TextUtils.isEmpty(versionName)) {
            String name = null;
            try {
                PackageManager manager = appContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                name = info.versionName;
            } catch (PackageManager.NameNotFoundException ex) {
                HwNotePadLog.warn("HAF_BaseApplication", "getVersionName() ex=", HwNotePadLog.stackTraceOf(ex));
            }
            // A missing or empty version name falls back to a resource string, which is returned
            // without being cached.
            if (TextUtils.isEmpty(name)) {
                return appContext.getString(R.string.default_version_name);
            }
            versionName = name;
        }
        return versionName;
    }

    /**
     * Check if the application is enabled.
     *
     * @param context      Context
     * @param packageNames String
     * @return boolean
     */
    public static boolean isAppEnabled(Context context, String packageNames) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // MATCH_UNINSTALLED_PACKAGES lets a package that is installed but disabled, or kept
            // with data, still be found, so enabled can be read instead of throwing.
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageNames, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            result = applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error("HAF_BaseApplication", CommonUtils.concatTwo(packageNames, " is not exist!"));
        }
        HwNotePadLog.debug("HAF_BaseApplication", packageNames + " result = " + result);
        return result;
    }

    /**
     * Is displaying wide color gamut.
     *
     * @return True: Display in wide color gamut,otherwise false
     */
    public static boolean isWideColorGamut() {
        // Returns false before the context is set rather than throwing.
        return (null != appContext) && appContext.getResources().getConfiguration().isScreenWideColorGamut();
    }

    /**
     * Set the context of application.
     *
     * @param context Context
     */
    public static void setBaseContext(@NonNull Context context) {
        // Both statics are overwritten on each call; the last context passed wins.
        appContext = context;
        packageName = context.getPackageName();
        HwNotePadLog.info("HAF_BaseApplication", "AppType = ", packageName);
    }

    /**
     * Install multidex and remember the application context.
     *
     * @param base Context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the context is stored, so classes in secondary dex files
        // load before any later code uses them.
        MultiDex.install(this);
        BaseApplication.setBaseContext(this);
    }
}
