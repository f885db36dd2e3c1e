/*
 * Wraps a location result from a map feature and exposes its address, coordinates, type, error and
 * extras fields. The wrapped object is either obtained through FeatureUtil.getFeature or passed
 * in, and it is held in mMapLocation for the life of the wrapper. Each getter forwards to that
 * object. When it is null, the getter logs under its own name and returns a fallback instead of
 * throwing: null for objects and strings, ERROR_CODE_DEFAULT for the error code,
 * DEFAULT_LATLNG_VALUE for coordinates, LOCATION_TYPE_INVALID for the type and 0 for the success
 * code.
 */
package com.huawei.featurelayer.sharedfeature.map.location;

import android.os.Bundle;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;

/**
 * 地图定位类
 */
public class HwMapLocation {
    /**
     * Returned by getErrorCode when no location object is held, so -1 stands for no result at all.
     */
    public static final int ERROR_CODE_DEFAULT = -1;

    /**
     * 错误返回的定位结果类型：0. <br>
     */
    public static final int LOCATION_TYPE_ERROR = 0;
    /**
     * GPS定位结果. <br>
     */
    public static final int LOCATION_TYPE_GPS = 1;
    /**
     * 前一次的定位结果. <br>
     */
    public static final int LOCATION_TYPE_LAST_TIME = 2;
    /**
     * 缓存的定位结果. <br>
     */
    public static final int LOCATION_TYPE_CACHE = 4;
    /**
     * Wifi定位结果. <br>
     */
    public static final int LOCATION_TYPE_WIFI = 5;
    /**
     * 基站定位结果. <br>
     */
    public static final int LOCATION_TYPE_BASE_STATION = 6;
    /**
     * 离线定位结果. <br>
     */
    public static final int LOCATION_TYPE_OFFLINE_MODE = 8;
    /**
     * 不合法的定位结果来源.
     */
    public static final int LOCATION_TYPE_INVALID = -1;
    private static final String TAG = "HwMapLocation";
    private IMapLocation mMapLocation;

    /**
     * Fallback for getLatitude and getLongitude. Because 0.0, 0.0 is also a real point, check
     * getLocationType or getErrorCode to tell a missing object apart from a location at that spot.
     */
    private static final double DEFAULT_LATLNG_VALUE = 0.0;

    /**
     * Fetches the location object from the feature layer; it stays null if the feature is
     * unavailable.
     */
    public HwMapLocation() {
        mMapLocation = FeatureUtil.getFeature(IMapLocation.class);
    }

    /**
     * Hands back the provider's own location object untyped, so callers must cast it to whatever
     * type the loaded feature uses.
     */
    public Object getAMapLocation() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getAMapLocation mMapLocation is null");
            return null;
        }
        return mMapLocation.getAMapLocation();
    }

    public String getAddress() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getAddress mMapLocation is null");
            return null;
        }
        return mMapLocation.getAddress();
    }

    public String getCity() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getCity mMapLocation is null");
            return null;
        }
        return mMapLocation.getCity();
    }

    public String getCityCode() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getCityCode mMapLocation is null");
            return null;
        }
        return mMapLocation.getCityCode();
    }

    public String getDescription() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getDescription mMapLocation is null");
            return null;
        }
        return mMapLocation.getDescription();
    }

    public String getDistrict() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getDistrict mMapLocation is null");
            return null;
        }
        return mMapLocation.getDistrict();
    }

    public int getErrorCode() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getErrorCode mMapLocation is null");
            return ERROR_CODE_DEFAULT;
        }
        return mMapLocation.getErrorCode();
    }

    public String getErrorInfo() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getErrorInfo mMapLocation is null");
            return null;
        }
        return mMapLocation.getErrorInfo();
    }

    public Bundle getExtras() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getExtras mMapLocation is null");
            return null;
        }
        return mMapLocation.getExtras();
    }

    /**
     * A null argument is logged but still stored, so the wrapper is built anyway and every getter
     * then takes its fallback path.
     */
    public HwMapLocation(IMapLocation map) {
        if (map == null) {
            HwNotePadLog.error(TAG, "error, HwMapLocation map is null");
        }
        mMapLocation = map;
    }

    public double getLatitude() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getLatitude mMapLocation is null");
            return DEFAULT_LATLNG_VALUE;
        }
        return mMapLocation.getLatitude();
    }

    /**
     * The fallback of -1 differs from LOCATION_TYPE_ERROR (0), so a missing object can be told
     * apart from a location the provider itself reported as failed.
     */
    public int getLocationType() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getLocationType mMapLocation is null");
            return LOCATION_TYPE_INVALID;
        }
        return mMapLocation.getLocationType();
    }

    public double getLongitude() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getLongitude mMapLocation is null");
            return DEFAULT_LATLNG_VALUE;
        }
        return mMapLocation.getLongitude();
    }

    public String getProvider() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getProvider mMapLocation is null");
            return null;
        }
        return mMapLocation.getProvider();
    }

    public String getProvince() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, getProvince mMapLocation is null");
            return null;
        }
        return mMapLocation.getProvince();
    }

    /**
     * Falls back to 0 when no location object is held.
     */
    public int getSuccessCode() {
        if (mMapLocation == null) {
            HwNotePadLog.error(TAG, "error, setmMapLocation mMapLocation is null");
            return 0;
        }
        return mMapLocation.getSuccessCode();
    }

}
