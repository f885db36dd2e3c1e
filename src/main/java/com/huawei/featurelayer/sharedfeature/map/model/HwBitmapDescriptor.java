/*
 * Wraps a bitmap descriptor from a map feature, either loaded through FeatureUtil.getFeature or
 * passed in, and exposes its underlying object through getBitmapDescriptor.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.IBitmapDescriptor;

public class HwBitmapDescriptor {
    private static final String TAG = "HwBitmapDescriptor";

    private IBitmapDescriptor mBitmapDescriptor;

    public HwBitmapDescriptor() {
        mBitmapDescriptor = FeatureUtil.getFeature(IBitmapDescriptor.class);
    }

    public Object getBitmapDescriptor() {
        if (mBitmapDescriptor == null) {
            HwNotePadLog.error(TAG, "error, getBitmapDescriptor bitmapDescriptor is null");
            return null;
        }
        return mBitmapDescriptor.getBitmapDescriptor();
    }

    /**
     * The argument is stored without a null check; a null argument makes getBitmapDescriptor log
     * and return null.
     */
    public HwBitmapDescriptor(IBitmapDescriptor bitmapDescriptor) {
        mBitmapDescriptor = bitmapDescriptor;
    }
}
