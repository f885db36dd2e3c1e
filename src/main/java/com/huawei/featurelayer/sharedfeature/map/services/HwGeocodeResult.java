/*
 * Exposes one forward-geocoding result (coordinates, formatted address and city) by reading from
 * an IGeocodeResult delegate. The delegate is either found through FeatureUtil.getFeature or
 * supplied by the caller, and it is not replaced afterwards. Without a delegate, every getter logs
 * an error; the coordinate getters then return 0.0 and the string getters return null.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;

public class HwGeocodeResult {
    private static final String TAG = "HwRegeocodeResult";
    private IGeocodeResult mGeocodeResult;

    public HwGeocodeResult() {
        mGeocodeResult = FeatureUtil.getFeature(IGeocodeResult.class);
    }

    public HwGeocodeResult(IGeocodeResult geocodeResult) {
        mGeocodeResult = geocodeResult;
    }

    /**
     * A result of 0.0 is ambiguous: it comes back both for a missing delegate and for a real zero
     * latitude, so only the error log tells the two apart.
     */
    public double getLatitude() {
        if (mGeocodeResult != null) {
            return mGeocodeResult.getLatitude();
        } else {
            HwNotePadLog.error(TAG, "getLatitude error, mGeocodeResult is null");
            return 0.0;
        }
    }

    public double getLongitude() {
        if (mGeocodeResult != null) {
            return mGeocodeResult.getLongitude();
        } else {
            HwNotePadLog.error(TAG, "getLongitude error, mGeocodeResult is null");
            return 0.0;
        }
    }

    public String getFormatAddress() {
        if (mGeocodeResult != null) {
            return mGeocodeResult.getFormatAddress();
        } else {
            HwNotePadLog.error(TAG, "getFormatAddress error, mGeocodeResult is null");
            return null;
        }
    }

    public String getCity() {
        if (mGeocodeResult != null) {
            return mGeocodeResult.getCity();
        } else {
            HwNotePadLog.error(TAG, "getCity error, mGeocodeResult is null");
            return null;
        }
    }
}
