package com.huawei.featurelayer.featureframework;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * Stand-in for the feature framework's FeatureDecompression, which copies feature packages
 * shipped inside the app to its cache. This app ships no feature package, so here it only keeps
 * the one instance and logs what it was asked to copy.
 */
public final class FeatureDecompression {
    private static final String TAG = "FeatureDecompression";

    private static volatile FeatureDecompression sInstance;

    private final Context mContext;

    private FeatureDecompression(Context context) {
        mContext = context;
    }

    /**
     * Creates (once) and returns the shared instance.
     */
    public static FeatureDecompression newInstance(Context context) {
        synchronized (FeatureDecompression.class) {
            if (sInstance == null) {
                sInstance = new FeatureDecompression(context);
            }
            return sInstance;
        }
    }

    /**
     * Returns the instance made by {@link #newInstance(Context)}, or null before that.
     */
    public static FeatureDecompression getInstance() {
        return sInstance;
    }

    /**
     * Nothing to copy: no feature package is bundled with this app.
     */
    public void copyAllFeaturesToCache(long delayMillis) {
        HwNotePadLog.info(TAG, "no bundled feature to copy, delay ", delayMillis);
    }

    /**
     * Nothing to copy: no feature package is bundled with this app.
     */
    public void copyOneFeatureByPkg(String featureApk) {
        HwNotePadLog.debug(TAG, "no bundled feature for ", featureApk);
    }

    Context getContext() {
        return mContext;
    }
}
