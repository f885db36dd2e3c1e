package com.huawei.featurelayer.featureframework;

/**
 * Stand-in for the feature framework's IFeatureFramework: the framework object that
 * {@link FeatureLoader} gets from the installed framework package. No framework is installed
 * here, so nothing implements it and FeatureLoader answers "no feature". It is itself a feature, so it can release itself.
 */
public interface IFeatureFramework extends IFeature {
    /**
     * Loads the root entry of a feature, or returns null when it does not exist.
     */
    IFeature loadFeature(String featureApk, String featureName);

    /**
     * Tells whether the feature package is present.
     */
    boolean isFeatureExist(String featureApk);

    /**
     * Releases a loaded feature; 0 means released.
     */
    int releaseFeature(IFeature feature);
}
