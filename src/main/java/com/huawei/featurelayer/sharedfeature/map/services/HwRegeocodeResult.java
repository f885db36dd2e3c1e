/*
 * Exposes one reverse-geocoding result: a structured address from province down to district, plus
 * coordinates and nearby points of interest, read from an IRegeocodeResult delegate. The delegate
 * comes either from FeatureUtil.getFeature or from the caller, and it is not replaced afterwards.
 * Each getter checks for a missing delegate and logs; what it then returns depends on the type:
 * null for strings, 0.0 for coordinates and an empty list for the points of interest.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.IRegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class HwRegeocodeResult {
    private static final String TAG = "HwRegeocodeResult";
    private IRegeocodeResult mRegeocodeResult;

    public HwRegeocodeResult() {
        mRegeocodeResult = FeatureUtil.getFeature(IRegeocodeResult.class);
    }

    /**
     * The given delegate is stored without a null check; a null here shows up only later, as
     * logged errors from the getters.
     */
    public HwRegeocodeResult(IRegeocodeResult regeocodeResult) {
        mRegeocodeResult = regeocodeResult;
    }

    public String getCity() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getCity mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getCity();
    }

    public String getCityCode() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getCityCode mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getCityCode();
    }

    public String getDistrict() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getDistrict mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getDistrict();
    }

    public String getFormatAddress() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getFormatAddress mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getFormatAddress();
    }

    public double getLatitude() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getLatitude mRegeocodeResult is null");
            return 0.0;
        }
        return mRegeocodeResult.getLatitude();
    }

    public double getLongitude() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getLongitude mRegeocodeResult is null");
            return 0.0;
        }
        return mRegeocodeResult.getLongitude();
    }

    /**
     * Returning a fresh empty list for a missing delegate lets callers iterate without a null
     * check in that case; the delegate's own list is passed through unchanged.
     */
    public List<HwPoiItem> getPoiItems() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getPoiItems mRegeocodeResult is null");
            return new ArrayList<>();
        }
        return mRegeocodeResult.getPoiItems();
    }

    public String getProvince() {
        if (mRegeocodeResult == null) {
            HwNotePadLog.error(TAG, "error, getProvince mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getProvince();
    }
}
