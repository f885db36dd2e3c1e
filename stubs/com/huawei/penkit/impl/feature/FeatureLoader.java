package com.huawei.penkit.impl.feature;

import android.content.Context;

import com.huawei.stylus.penengine.feature.IFeature;

import app.log.HwNotePadLog;

/**
 * Stand-in for the pen kit's FeatureLoader, which loads the handwriting recognition bundle. No
 * recognition engine is available here, so building it gives null and recognition stays off.
 */
public final class FeatureLoader {
    private static final String TAG = "PenKitFeatureLoader";

    private static final FeatureLoader INSTANCE = new FeatureLoader();

    private FeatureLoader() {
    }

    public static FeatureLoader getInstance() {
        return INSTANCE;
    }

    /** The recognition feature; null, as no recognition engine is available. */
    public static IFeature buildRecgBundleFeature(Context context) {
        HwNotePadLog.info(TAG, "handwriting recognition not available");
        return null;
    }
}
