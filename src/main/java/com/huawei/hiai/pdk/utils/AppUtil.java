/*
 * Answers questions about installed and running apps through the Android PackageManager,
 * ActivityManager, Resources and UiModeManager: labels, uids, package and process names, version
 * data, meta data, foreground state and screen or device traits. Most public methods funnel
 * through the private helpers getPackageManager, getApplicationInfo, getPackageInfo and
 * getConfiguration, which turn a null context, a null service or a lookup failure into an empty
 * Optional, so callers only test isPresent. Four pieces of static state are shared across calls:
 * an eight-entry LRU of PackageInfo keyed by package name, an eight-entry LRU of resolved package
 * names keyed by pid and uid, a cached on-device marker, and a running-task list guarded by a
 * lock. Failures are logged and answered with fixed fallbacks (empty string, 0, Integer.MIN_VALUE,
 * false, null or an empty list) rather than thrown.
 */
package com.huawei.hiai.pdk.utils;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidException;
import android.util.LruCache;

import app.common.util2.CommonUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * AppUtil This class provides methods to get application information
 *
 */
public class AppUtil {
    /**
     * Zero value
     */
    public static final int ZERO_VALUE = 0;

    private static final String TAG = "AppUtil";

    /**
     * INVALID_VERSION_CODE
     */
    private static final int INVALID_VERSION_CODE = 0;

    /**
     * INVALID_STRING
     */
    private static final String INVALID_STRING = "";

    /**
     * max cache size of pkg name
     */
    private static final int MAX_CACHE_SIZE = 8;

    /**
     * SEPARATOR
     */
    private static final String SEPARATOR = "-";

    /**
     * SHARED_UID_STRING
     */
    private static final String SHARED_UID_STRING = ":";

    /**
     * ANDROID_PERMISSION_REAL_GET_TASKS
     */
    private static final String ANDROID_PERMISSION_REAL_GET_TASKS = "android.permission.REAL_GET_TASKS";

    /**
     * UNKNOW_PACKAGE_NAME
     */
    private static final String UNKNOW_PACKAGE_NAME = "unknow";

    /**
     * SYSTEM_APPLICATION
     */
    private static final String SYSTEM_APPLICATION = "android.uid.system";

    /**
     * package name of pkg name cache
     */
    private static LruCache<String, String> sPkgNameCache = new LruCache<String, String>(MAX_CACHE_SIZE);

    /**
     * package name of package info cache
     */
    private static LruCache<String, PackageInfo> sPackageInfoCache = new LruCache<String, PackageInfo>(MAX_CACHE_SIZE);

    /**
     * Cached on device type
     */
    private static String sOnDeviceType;

    /**
     * RunningTaskInfos
     */
    private static List<ActivityManager.RunningTaskInfo> sRunningTaskInfos = null;

    /**
     * RUNNING_TASK_INFO_LOCK
     */
    private static final Object RUNNING_TASK_INFO_LOCK = new Object();

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private AppUtil() {
    }

    /**
     * Returns the application info for a given packageName.
     * @param context app context info
     * @param packageName package name
     * @return ApplicationInfo application information
     */
    private static Optional<ApplicationInfo> getApplicationInfo(Context context, String packageName) {
        // Each guard returns an empty Optional, which is why getClientAppName and getUid need no
        // null checks of their own.
        if (context == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "packageManager is null");
            return Optional.empty();
        }

        try {
            // Flags 0 asks only for the base record; meta data is not loaded here, which is why
            // getMetaData makes its own call with GET_META_DATA.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                HiAILog.e(TAG, "applicationInfo is null");
                return Optional.empty();
            }
            return Optional.of(applicationInfo);
        } catch (AndroidException ex) {
            HiAILog.e(TAG, "remote error");
            return Optional.empty();
        }
    }

    /**
     * Returns the application name of the application for the specified application info.
     * @param context app context info
     * @param packageName package name
     * @return client AppName
     */
    public static String getClientAppName(Context context, String packageName) {
        // The empty string is the single answer for every failure, whether the package is unknown,
        // the context is null or the label is null.
        String appName = INVALID_STRING;
        Optional<ApplicationInfo> applicationInfo = getApplicationInfo(context, packageName);
        if (!applicationInfo.isPresent()) {
            return appName;
        }

        // The package manager is fetched a second time because getApplicationInfo returns only the
        // record, not the manager it used.
        Optional<PackageManager> packageManager = getPackageManager(context);
        if (!packageManager.isPresent()) {
            return appName;
        }

        CharSequence tempName = packageManager.get().getApplicationLabel(applicationInfo.get());
        if (tempName == null) {
            HiAILog.e(TAG, "appName is null!");
        } else {
            appName = tempName.toString();
        }

        return appName;
    }

    /**
     * Returns the package name for the specified uid.
     * @param context app context info
     * @param callingUid uid
     * @return client PackageName
     */
    public static String getClientPackageName(Context context, int callingUid) {
        String pkgName = INVALID_STRING;

        // Uids of zero or below are never looked up, so root and negative values always give the
        // empty string.
        if (callingUid <= 0) {
            CommonUtils.logHiAIStringInt("illegal callingUid: ", callingUid, TAG);
            return pkgName;
        }

        Optional<PackageManager> packageManager = getPackageManager(context);
        if (!packageManager.isPresent()) {
            return pkgName;
        } else {
            // The result of getNameForUid is returned unchanged; for a uid shared by several
            // packages this is the shared user name followed by ':' and the uid rather than a
            // package name.
            pkgName = packageManager.get().getNameForUid(callingUid);
        }
        return pkgName;
    }

    /**
     * Returns the Configuration for a given Context.
     * @param context app context info
     * @return Configuration for a given Context
     */
    private static Optional<Configuration> getConfiguration(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }

        Resources resources = context.getResources();
        if (resources == null) {
            HiAILog.e(TAG, "resources is null");
            return Optional.empty();
        }
        // ofNullable maps a null configuration to empty, which makes isLargeScreen and
        // isScreenOrientationPortrait answer false.
        return Optional.ofNullable(resources.getConfiguration());
    }

    /**
     * Returns the first package name by pid
     * @param context app context info
     * @param pid app PId
     * @return first value of package name list by pid
     */
    public static String getFirstPackageNameByPid(Context context, int pid) {
        List<String> packageNames = getPackageNameListByPid(context, pid);
        // No running process matched the pid, or the list could not be obtained, so the empty
        // string stands in for a name.
        if (packageNames.isEmpty()) {
            return INVALID_STRING;
        }
        return packageNames.get(0);
    }

    /**
     * Returns the meta data for a given packageName.
     * @param context app context info
     * @param packageName package name
     * @param key meta data key
     * @return String meta data
     */
    public static Optional<String> getMetaData(Context context, String packageName, String key) {
        HiAILog.i(TAG, "getMetaData method start");
        // metaData stays null on every failure path below, and ofNullable at the end turns that
        // into an empty Optional.
        String metaData = null;
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(key)) {
            HiAILog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }

            // GET_META_DATA is required for ai.metaData to be filled in; without it the bundle
            // would be null and the key could never be found.
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaDataBundle = ai.metaData;
            if (metaDataBundle != null) {
                // A key that is absent from the bundle makes getString return null, which also
                // ends as an empty Optional.
                metaData = metaDataBundle.getString(key);
            }
        } catch (AndroidException ex) {
            // An unknown package is caught here and likewise reported as an empty Optional instead
            // of an exception.
            HiAILog.e(TAG, "remote error");
        }
        return Optional.ofNullable(metaData);
    }

    /**
     * Returns the package Context for a given package name.
     * @param context app context info
     * @param packageName package name
     * @return Context
     */
    public static Context getPackageContext(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return null;
        }

        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return null;
        }

        Context packageContext;
        try {
            // CONTEXT_IGNORE_SECURITY is passed so the context is created for the named package; a
            // package that is not installed throws NameNotFoundException and the method returns
            // null.
            packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException ex) {
            HiAILog.e(TAG, "createPackageContext packageName: " + packageName);
            return null;
        }
        return packageContext;
    }

    /**
     * Returns the PackageInfo for the specified application info.
     * @param context app context info
     * @param packageName package name
     * @return PackageInfo for the specified application info.
     */
    private static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        // The package name is checked first because it is the cache key; an empty name can never
        // be cached or looked up.
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }

        // The cache is read before the context check, so a package seen earlier is answered even
        // when context is null; for example a second getVersionCode for the same package makes no
        // PackageManager call at all.
        PackageInfo packageInfoCache = sPackageInfoCache.get(packageName);
        if (packageInfoCache != null) {
            return Optional.of(packageInfoCache);
        }

        if (context == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }

        Optional<PackageManager> packageManager = getPackageManager(context);
        if (!packageManager.isPresent()) {
            return Optional.empty();
        }

        try {
            // Only a non-null result is cached; with eight slots, storing a ninth distinct package
            // evicts the least recently used entry, and entries are never refreshed, so a version
            // read once stays until evicted.
            PackageInfo packageInfo = packageManager.get().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                HiAILog.e(TAG, "packageInfo is null");
                return Optional.empty();
            }
            sPackageInfoCache.put(packageName, packageInfo);
            return Optional.of(packageInfo);
        } catch (AndroidException ex) {
            HiAILog.e(TAG, "remote error");
            return Optional.empty();
        }
    }

    /**
     * Get packageManager.
     * @param context app context info.
     * @return Return packageManager.
     */
    private static Optional<PackageManager> getPackageManager(Context context) {
        // Shared null guard used by the public methods; it never throws and logs which object was
        // missing.
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "packageManager is null");
            return Optional.empty();
        }
        return Optional.of(packageManager);
    }

    /**
     * Returns the package name list by pid.
     * @param context app context info
     * @param pid app PId
     * @return Return package name list
     */
    public static List<String> getPackageNameListByPid(Context context, int pid) {
        if (null == context) {
            HiAILog.i(TAG, "context is null");
            return Collections.emptyList();
        }
        // getSystemService may hand back null or an unexpected type, and the instanceof check
        // rejects both before the cast.
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.i(TAG, "get ActivityManager failed");
            return Collections.emptyList();
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (null == runningAppProcesses || runningAppProcesses.isEmpty()) {
            HiAILog.i(TAG, "get RunningAppProcessInfo list is null or empty");
            return Collections.emptyList();
        }

        // Each running process is kept when PidPredicate accepts it for this pid and is then
        // converted with ProcessNameMapper; the order follows getRunningAppProcesses.
        return runningAppProcesses.stream()
            .filter(new PidPredicate(pid))
            .map(ProcessNameMapper.INSTANCE)
            .collect(Collectors.toList());
    }

    /**
     * Get package name and cache it.
     *
     * @param context application context
     * @param pid client app pid
     * @param uid client app uid
     * @return package name
     */
    public static String getPkgName(Context context, int pid, int uid) {
        // A pid or uid of -1 means the identity of the current binder caller is taken from Binder
        // instead of from the arguments.
        int client_pid = pid;
        int client_uid = uid;
        if (pid == -1) {
            client_pid = Binder.getCallingPid();
        }
        if (uid == -1) {
            client_uid = Binder.getCallingUid();
        }

        // The cache key joins pid and uid with '-', for example pid 1234 and uid 10050 give
        // "1234-10050", so the same uid in a different process is looked up separately.
        String cachedPkgName = sPkgNameCache.get(client_pid + SEPARATOR + client_uid);
        // Only a non-empty cached name counts as a hit; a miss falls through to a fresh lookup.
        if (!TextUtils.isEmpty(cachedPkgName)) {
            return cachedPkgName;
        }

        if (context == null) {
            HiAILog.e(TAG, "getPkgName context is null");
            return UNKNOW_PACKAGE_NAME;
        }
        PackageManager packageManager = context.getPackageManager();
        // For a plain app uid this is the package name and is returned at once without caching.
        String pkgName = packageManager.getNameForUid(client_uid);
        if (TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }

        // A name containing the system shared user or a ':' names a shared uid, not one package,
        // so the caller's pid is used to find the real package; only these resolved names are
        // cached. Example: "someShared:10050" contains ':' and triggers searchPkgName.
        if (pkgName.contains(SYSTEM_APPLICATION) || pkgName.contains(SHARED_UID_STRING)) {
            pkgName = searchPkgName(context, pkgName, client_pid);
            sPkgNameCache.put(client_pid + SEPARATOR + client_uid, pkgName);
        }

        return pkgName;
    }

    /**
     * Returns the process name of the current process
     * @param context app context info
     * @return ProcessName of App
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }

        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManagerObject == null) {
            HiAILog.e(TAG, "activityManagerObject is null");
            return INVALID_STRING;
        }

        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "activityManagerObject is not an instance of ActivityManager");
            return INVALID_STRING;
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        // The current process is identified by pid, then matched against the running process list
        // below.
        int currentPid = android.os.Process.myPid();

        String currentProcessName = null;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            // This path and a missing match both return null, while the earlier guards return the
            // empty string, so callers must handle both.
            return currentProcessName;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo: processes) {
            if (appProcessInfo.pid == currentPid) {
                currentProcessName = appProcessInfo.processName;
                break;
            }
        }
        return currentProcessName;
    }

    /**
     * Returns the top Activity of current foreground app
     * @param appContext app context info
     * @return top Activity ComponentName of current foreground app
     */
    public static ComponentName getTopActivity(Context appContext) {
        ComponentName topActivity = null;
        if (appContext == null) {
            HiAILog.e(TAG, "context is null");
            return topActivity;
        }

        // The permission is checked before asking for running tasks, and without it the method
        // returns null rather than querying.
        if (appContext.checkSelfPermission(ANDROID_PERMISSION_REAL_GET_TASKS) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "PERMISSION_GRANTED denied");
            return topActivity;
        }
        Object activityManagerObject = appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return topActivity;
        }
        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        // The lock serializes use of the shared static list, and the field is reset to null on
        // both exits so no task list outlives the call.
        synchronized (RUNNING_TASK_INFO_LOCK) {
            // maxNum 1 asks for at most one task, the top one, which is all this method reads.
            sRunningTaskInfos = activityManager.getRunningTasks(1);
            if (sRunningTaskInfos == null || sRunningTaskInfos.size() <= ZERO_VALUE) {
                HiAILog.d(TAG, "runningTaskInfos empty");
                sRunningTaskInfos = null;
                return topActivity;
            }
            topActivity = sRunningTaskInfos.get(0).topActivity;
            sRunningTaskInfos = null;
        }
        return topActivity;
    }

    public static int getUid(Context context, String packageName) {
        // Integer.MIN_VALUE is returned when the package cannot be resolved, since it lies outside
        // the range of real uids.
        Optional<ApplicationInfo> applicationInfo = getApplicationInfo(context, packageName);
        if (!applicationInfo.isPresent()) {
            return Integer.MIN_VALUE;
        } else {
            return applicationInfo.get().uid;
        }
    }

    /**
     * Returns the inner version of application for a given Context.
     * @param context app context info
     * @return VersionCode
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_VERSION_CODE;
        }
        // Delegates with the context's own package name, so the answer is this app's version and
        // goes through the PackageInfo cache.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * Returns the version of application for a given Context.
     * @param context app context info
     * @return VersionName
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }
        // Same delegation as getVersionCode, returning the version name of the context's own
        // package.
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Determine whether the application is installed
     * @param context app context value
     * @param packageName app package name value
     * @return Whether the application is installed
     */
    public static boolean isAppExists(Context context, String packageName) {
        // The empty-name check runs before the context check, so an empty name answers false even
        // with a valid context.
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        Optional<PackageManager> packageManager = getPackageManager(context);
        if (!packageManager.isPresent()) {
            return false;
        }

        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their
            // data; the returned record is ignored because success alone means the package exists.
            packageManager.get().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (AndroidException ex) {
            HiAILog.e(TAG, "remote error");
            return false;
        }
    }

    /**
     * Determine whether the application is in the foreground
     * @param context app context value
     * @param packageName app package name value
     * @return Whether the application is in the foreground
     */
    public static boolean isAppForeground(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        // The package counts as foreground only when it owns the top activity, so a missing
        // permission or empty task list answers false.
        ComponentName topActivity = getTopActivity(context);
        if (topActivity == null) {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }

        // equals is called on the argument, which is known to be non-empty, so a null package name
        // from the component cannot throw.
        return packageName.equals(topActivity.getPackageName());
    }

    /**
     * Judge whether is large screen or not
     * @param context app context info
     * @return Whether it is a large screen or not
     */
    public static boolean isLargeScreen(Context context) {
        Configuration configuration = getConfiguration(context).orElse(null);
        if (configuration == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }
        // The size bits are masked out and compared against LARGE; for example a screenLayout of
        // 0x13 masks to 3, which is LARGE, while 2 (NORMAL) gives false and 4 (XLARGE) gives true.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Determine if it's OnDevice
     * @param context app context value
     * @return Whether it's OnDevice
     */
    public static boolean isOnDeviceType(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        // sOnDeviceType is only ever set to the marker value, so a positive answer is remembered
        // for the life of the process while a negative one re-reads the meta data on every call.
        if ("on_device_AI".equals(sOnDeviceType)) {
            HiAILog.i(TAG, "It is on device Ai in buffer");
            return true;
        }

        // The device type is read from a fixed meta data key of a fixed package, so the result
        // depends on that package being installed with the key present.
        Optional<String> voiceDeviceType = getMetaData(context, "com.huawei.hiai",
                "voice_device_type");

        // Only an exact, case-sensitive match with the marker counts; any other value or a missing
        // key answers false.
        if (voiceDeviceType.isPresent() && voiceDeviceType.get().equals("on_device_AI")) {
            HiAILog.d(TAG, "It is on device Ai");
            sOnDeviceType = "on_device_AI";
            return true;
        }

        HiAILog.d(TAG, "on device AI meta data value is null");
        return false;
    }

    /**
     * Judge whether is screen orientation portrait or not
     * @param context app context info
     * @return Whether it is screen orientation portrait or not
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        Configuration configuration = getConfiguration(context).orElse(null);
        if (configuration == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }
        // Any orientation other than portrait, including landscape and undefined, answers false.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Judge whether the current device is tv or not
     * @param context application context
     * @return Whether the current device is TV.
     */
    public static Optional<Boolean> isTvDeviceType(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "AppUtil context is null");
            return Optional.empty();
        }
        // An empty Optional means the answer is unknown (null context or service), which callers
        // can tell apart from a definite false.
        Object uiModeObject = context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeObject == null) {
            HiAILog.e(TAG, "AppUtil object is null");
            return Optional.empty();
        }
        // A service of an unexpected type gives a present false rather than an empty Optional.
        return Optional.of((uiModeObject instanceof UiModeManager)
                && ((UiModeManager) uiModeObject).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Search for the package name by uid and pid.
     * @param context app context info
     * @param Name app package name
     * @param pid app pid
     * @return package name
     */
    private static String searchPkgName(Context context, String Name, int pid) {
        // The name obtained from the uid is the fallback; it is returned unchanged whenever no
        // better candidate turns up.
        String pkgName = Name;
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return pkgName;
        }
        ActivityManager activityManager = (ActivityManager)activityManagerObject;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // Without a process list there is nothing to search, so the shared name from getNameForUid
        // is kept.
        if (processes == null || processes.size() == 0) {
            return pkgName;
        }
        for (ActivityManager.RunningAppProcessInfo app : processes) {
            if (app.pid == pid) {
                // pkgList holds the packages loaded in that process; an empty or null list ends
                // the search with the fallback.
                String[] pkgNameArr = app.pkgList;
                if (pkgNameArr == null || pkgNameArr.length <= 0) {
                    break;
                }
                for (String candidate : pkgNameArr) {
                    // The first entry that is neither the system shared user nor contains ':'
                    // wins; for example a list of "a:b" and "com.example.app" yields
                    // "com.example.app".
                    if (!candidate.contains(SYSTEM_APPLICATION) && !candidate.contains(SHARED_UID_STRING)) {
                        pkgName = candidate;
                        break;
                    }
                }
                // Pids are searched only until the first matching process, whether or not a
                // candidate was found in it.
                break;
            }
        }
        return pkgName;
    }

    /**
     * Returns the inner version of application for a given Context.
     * @param context app context value
     * @param packageName app package name value
     * @return VersionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        // A failed lookup gives INVALID_VERSION_CODE, which is 0, so callers cannot tell an
        // unknown package from one declaring version 0.
        Optional<PackageInfo> packageInfo = getPackageInfo(context, packageName);
        if (!packageInfo.isPresent()) {
            return INVALID_VERSION_CODE;
        } else {
            return packageInfo.get().versionCode;
        }
    }

    /**
     * Returns the version of application for a given package name.
     * @param context app context info
     * @param packageName app package name value
     * @return Version Name
     */
    public static String getVersionName(Context context, String packageName) {
        Optional<PackageInfo> packageInfo = getPackageInfo(context, packageName);
        if (!packageInfo.isPresent()) {
            return INVALID_STRING;
        } else {
            // versionName is returned as stored in PackageInfo, so the empty string marks only a
            // failed lookup.
            return packageInfo.get().versionName;
        }
    }

    /**
     * Determine whether the application is in the foreground by uid.
     * @param context app context info
     * @param callingUid app callingUid
     * @return Whether the application is in the foreground
     */
    public static boolean isAppForeground(Context context, int callingUid) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        // The uid check repeats the one in getClientPackageName so that an illegal uid is logged
        // here and answered false before any lookup.
        if (callingUid <= 0) {
            CommonUtils.logHiAIStringInt("illegal callingUid: ", callingUid, TAG);
            return false;
        }

        // The uid is turned into a name with getNameForUid, then compared with the package of the
        // top activity exactly as in the name-based overload.
        String packageName = getClientPackageName(context, callingUid);
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        // Needs the same task permission as getTopActivity; without it every uid is reported as
        // not in the foreground.
        ComponentName topActivity = getTopActivity(context);
        if (topActivity == null) {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }

        return packageName.equals(topActivity.getPackageName());
    }

}
