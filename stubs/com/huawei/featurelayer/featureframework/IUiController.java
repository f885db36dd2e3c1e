package com.huawei.featurelayer.featureframework;

import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * Stand-in for the feature framework's IUiController: the framework feature that hands out a
 * feature's resources and inflater. Nothing implements it here (no framework installed).
 */
public interface IUiController extends IFeature {
    LayoutInflater getFeatureLayoutInflater(String featureApk);

    Resources getFeatureResources(String featureApk);
}
