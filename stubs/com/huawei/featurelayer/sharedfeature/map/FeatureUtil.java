package com.huawei.featurelayer.sharedfeature.map;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.featureframework.IFeature;

import app.log.HwNotePadLog;

/**
 * Stand-in for the map feature's FeatureUtil: loads the implementation of a map interface from
 * the map feature package through {@link FeatureLoader}. When no map feature is installed (as
 * here), the searches, the query model and the route search get the local offline answers of
 * {@link OfflineMapServices} (every search answers "no result" through its listener); every
 * other interface gets null, which the wrappers treat as "map not available".
 */
public final class FeatureUtil {
    /**
     * Result code the offline searches report; callers read it as "map host out of reach".
     */
    public static final int NO_MAP_SERVICE = 27;

    private static final String TAG = "FeatureUtil";

    private static final String MAP_FEATURE_PACKAGE = "com.huawei.featurelayer.sharedfeature.map";

    private FeatureUtil() {
    }

    /**
     * Returns the map feature's implementation of the given interface, the offline stand-in for
     * searches and queries, or null.
     */
    public static <T> T getFeature(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        IFeature feature = FeatureLoader.loadFeature(MAP_FEATURE_PACKAGE, clazz.getCanonicalName());
        if (clazz.isInstance(feature)) {
            return clazz.cast(feature);
        }
        T offline = OfflineMapServices.create(clazz);
        if (offline == null) {
            HwNotePadLog.info(TAG, "map feature not available: ", clazz.getSimpleName());
        }
        return offline;
    }
}
