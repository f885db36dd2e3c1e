package com.huawei.featurelayer.featureframework;

/**
 * Stand-in for the feature framework's IFeature: the marker type of a feature's root entry
 * object. Nothing implements it here, as no feature package is installed.
 */
public interface IFeature {
}
