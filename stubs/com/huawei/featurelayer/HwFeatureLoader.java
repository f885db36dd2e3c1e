package com.huawei.featurelayer;

import android.content.Context;

import com.huawei.featurelayer.featureframework.IFeatureFramework;

import app.log.HwNotePadLog;

/**
 * Stand-in for the system's HwFeatureLoader, which FeatureLoader looks up by name to get the
 * feature framework built into the system. No feature framework is built into this system, so it
 * gives none (null) and FeatureLoader goes on to look for an installed framework package.
 */
public final class HwFeatureLoader {
    private static final String TAG = "HwFeatureLoader";

    private HwFeatureLoader() {
    }

    public static IFeatureFramework loadFeatureFramework(Context context) {
        HwNotePadLog.info(TAG, "no feature framework in this system");
        return null;
    }
}
