package com.huawei.featurelayer.featureframework.view;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feature framework's FeatureFrameworkDownloaderEntry, which fetches the
 * framework package from the app store. No store is reachable here: it logs that the download is
 * not available and does nothing else.
 */
public final class FeatureFrameworkDownloaderEntry {
    private static final String TAG = "FeatureFrameworkDownloaderEntry";

    private FeatureFrameworkDownloaderEntry() {
    }

    public static void downloadApk(Context context, String packageName) {
        HwNotePadLog.warn(TAG, "download not available for ", packageName);
    }
}
