/*
 * Starts a reverse-geocoding lookup. The constructor finds an IGeocodeSearch through
 * FeatureUtil.getFeature and initialises it with the Context; a listener is then registered, and
 * getFromLocationAsyn passes a point, a radius and a language code to the delegate. This class
 * keeps no result of its own, so any outcome can only reach the caller through the listener the
 * delegate holds. A missing delegate turns every call into a logged no-op.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchListener;
import com.huawei.featurelayer.sharedfeature.map.IGeocodeSearch;

public class HwGeocodeSearch {
    public static final int AMAP = 1;
    public static final int GPS = 2;
    private static final String TAG = "HwGeocodeSearch";
    private IGeocodeSearch mGeoSearch;

    public HwGeocodeSearch(Context context) {
        mGeoSearch = FeatureUtil.getFeature(IGeocodeSearch.class);
        if (mGeoSearch != null) {
            mGeoSearch.init(context);
        } else {
            HwNotePadLog.error(TAG, "construction error, mGeoSearch is null");
        }
    }

    /**
     * The null-point check runs before the delegate check, so a null point is reported even when
     * the delegate is missing; radius and language are forwarded unchecked.
     */
    public void getFromLocationAsyn(HwLatLonPoint latLonPoint, float radius, int language) {
        if (latLonPoint == null) {
            HwNotePadLog.error(TAG, "getFromLocationAsyn error, point is null");
            return;
        }
        if (mGeoSearch != null) {
            mGeoSearch.getFromLocationAsyn(latLonPoint, radius, language);
        } else {
            HwNotePadLog.error(TAG, "getFromLocationAsyn error, mGeoSearch is null");
        }
    }

    /**
     * Because a null listener is rejected here, an existing listener cannot be cleared through
     * this method.
     */
    public void setOnGeocodeSearchListener(HwOnGeocodeSearchListener listener) {
        if (listener == null) {
            HwNotePadLog.error(TAG, "setOnGeocodeSearchListener error, listener is null");
            return;
        }
        if (mGeoSearch != null) {
            mGeoSearch.setOnGeocodeSearchListener(listener);
        } else {
            HwNotePadLog.error(TAG, "setOnGeocodeSearchListener error, mGeoSearch is null");
        }
    }
}
