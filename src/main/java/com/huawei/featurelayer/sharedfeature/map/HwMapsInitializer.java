/*
 * Offers static entry points to a map feature initializer that FeatureUtil.getFeature supplies.
 * Every public method first calls initFeature, which fetches the implementation once it is
 * available and keeps it in a volatile static field, then returns a fallback when none is
 * available. enableAutoSwitchProvider and getProviderType first read the installed version code of
 * the map feature package and compare it with a threshold; a package that is not installed counts
 * as version 0 and so fails the check. The setters and both initialize overloads return silently
 * when the feature cannot be obtained.
 */
package com.huawei.featurelayer.sharedfeature.map;


import app.log.HwNotePadLog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class HwMapsInitializer {
    private static final String HW_MAP_FEATURE_PACKAGE_NAME = "com.huawei.featurelayer.sharedfeature.map";
    private static final String TAG = "HwMapsInitializer";
    /**
     * Minimum installed version code of the map feature package needed for provider switching and
     * provider queries.
     */
    private static final long VERSION_CODE_HAS_ADAPT_BAIDU = 110100300;
    /**
     * Once non-null it is never fetched again; while null, each call to initFeature asks
     * FeatureUtil anew.
     */
    private static volatile IMapsInitializer sInitializer = null;

    private HwMapsInitializer() {
    }

    /**
     * Returns -1 when the package is below the threshold or not installed, -2 when no
     * implementation is available, and otherwise the delegate's result. For example, version
     * 110100299 gives -1.
     */
    public static int enableAutoSwitchProvider(Context context) {
        if (getHwMapFeatureVersionCode(context) < VERSION_CODE_HAS_ADAPT_BAIDU) {
            return -1;
        }
        if (initFeature() != 0) {
            return -2;
        }
        return sInitializer.enableAutoSwitchProvider();
    }

    /**
     * Returns 0 when the package is not installed, which always falls below the threshold;
     * getLongVersionCode is available from Android 9 (API 28).
     */
    private static long getHwMapFeatureVersionCode(Context conext) {
        PackageManager packageManager = conext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(HW_MAP_FEATURE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error(TAG, "NameNotFoundException");
        }
        if (packageInfo == null) {
            return 0;
        }
        HwNotePadLog.debug(TAG, "getHwMapFeatureVersionCode = " + packageInfo.versionName);
        return packageInfo.getLongVersionCode();
    }

    /**
     * Both fallbacks return 0, so the caller cannot tell a too-old package from an unavailable
     * feature.
     */
    public static int getProviderType(Context context) {
        if (getHwMapFeatureVersionCode(context) < VERSION_CODE_HAS_ADAPT_BAIDU) {
            HwNotePadLog.info(TAG, "version is lower than adapt baidu");
            return 0;
        } else if (initFeature() != 0) {
            return 0;
        } else {
            return sInitializer.getProviderType();
        }
    }

    /**
     * Returns 0 on success and -1 on failure, and callers compare against 0 before touching
     * sInitializer.
     */
    private static int initFeature() {
        if (sInitializer == null) {
            sInitializer = FeatureUtil.getFeature(IMapsInitializer.class);
            HwNotePadLog.info(TAG, "FeatureUtil getFeature");
        }
        if (sInitializer == null) {
            HwNotePadLog.error(TAG, "error, initialize mInitializer is null");
            return -1;
        }
        return 0;
    }

    /**
     * Returns silently when the feature is unavailable; a RemoteException from the delegate
     * propagates to the caller.
     */
    public static void initialize() throws RemoteException {
        if (initFeature() != 0) {
            HwNotePadLog.debug(TAG, "initFeature != 0");
            return;
        }

        sInitializer.initialize();
        HwNotePadLog.info(TAG, "none param initialized");
    }

    /**
     * This and the next two setters have no effect and report nothing when the feature is
     * unavailable.
     */
    public static void setCoordType(HwCoordType coordType) {
        if (initFeature() != 0) {
            return;
        }

        sInitializer.setCoordType(coordType);
    }

    public static void setDownloadCoordinateConvertLibrary(Boolean isDownload) {
        if (initFeature() != 0) {
            return;
        }
        sInitializer.setDownloadCoordinateConvertLibrary(isDownload);
    }

    public static void setNetworkEnabled(Boolean networkEnabled) {
        if (initFeature() != 0) {
            return;
        }
        sInitializer.setNetworkEnabled(networkEnabled);
    }

    /**
     * Same flow as the no-argument initialize, but passes the context to the delegate.
     */
    public static void initialize(Context context) throws RemoteException {
        if (initFeature() != 0) {
            HwNotePadLog.debug(TAG, "initFeature != 0");
            return;
        }

        sInitializer.initialize(context);
        HwNotePadLog.info(TAG, "context param initialized");
    }
}
