package com.example.android.notepad.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import app.common.util2.CommonUtils;


import com.example.android.notepad.reminder.overlay.DrivingRouteOverlay;
import com.huawei.featurelayer.sharedfeature.map.HwOnGeocodeSearchListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnMapLoadedListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnMapLongClickListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnMarkerClickListener;
import com.huawei.featurelayer.sharedfeature.map.HwOnPoiSearchListener;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocation;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationClient;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationClientOption;
import com.huawei.featurelayer.sharedfeature.map.location.HwMapLocationListener;
import com.huawei.featurelayer.sharedfeature.map.model.HwLatLng;
import com.huawei.featurelayer.sharedfeature.map.model.HwMarker;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwGeocodeSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiSearch;
import com.huawei.featurelayer.sharedfeature.map.services.HwQuery;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.core.HwServiceSettings;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwDrivePath;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwDriveRouteResult;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwOnRouteSearchListener;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwRouteSearch;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.HwNotePadLog;
/**
 * Manages the Gaode map view, location, point of interest and route searches.
 */
public class ExtendGaodeManager
        implements HwOnMarkerClickListener, HwOnMapLongClickListener,
        HwOnGeocodeSearchListener, HwOnPoiSearchListener, HwOnMapLoadedListener {
    /**
     * Route planning mode: save time.
     */
    public static final int ROUTE_MODE_SAVETIME = 0;

    /**
     * Route planning type: drive.
     */
    public static final int ROUTE_TYPE_DRIVE = 2;

    /**
     * Default zoom level of the map.
     */
    public static final int DEFAULT_ZOOM = 14;

    /**
     * Placeholder address name.
     */
    public static final String UNKNOWN_ADDRESS_NAME =
            new String(new byte[]{-26, -100, -86, -27, -111, -67, -27, -112,
                    -115, -27, -100, -80, -27, -99, -128}, Charset.forName("utf-8"));

    /**
     * City name marking an unknown city; it is not saved.
     */
    public static final String UNKNOWN_CITY_NAME = "unknown_city";

    /**
     * Zoom level key.
     */
    private static final String EXTRA_KEY_ZOOM = "extra_key_zoom";

    /**
     * Latitude key in preferences.
     */
    private static final String PREFRENCE_KEY_LAST_LAT = "last_lat";

    /**
     * Longitude key in preferences.
     */
    private static final String PREFRENCE_KEY_LAST_LNG = "last_lng";

    /**
     * City key in preferences.
     */
    private static final String PREFRENCE_KEY_LAST_CITY = "last_city";

    private static final String TAG = "ExtendGaodeManager";

    /**
     * route search options.
     */
    private static HwRouteSearch sRouteSearch = new HwRouteSearch();

    /**
     * Current support drive mode mapping array.
     */
    private static final int[] DRIVE_ROUTETYPE_MODES =
            new int[]{sRouteSearch.DrivingDefault,
                    sRouteSearch.DrivingAvoidCongestion,
                    sRouteSearch.DrivingMultiStrategy,
                    sRouteSearch.DrivingNoHighAvoidCongestionSaveMoney,
                    sRouteSearch.DrivingNoHighWay,
                    sRouteSearch.DrivingNoHighWaySaveMoney,
                    sRouteSearch.DrivingSaveMoney,
                    sRouteSearch.DrivingSaveMoneyAvoidCongestion,
                    sRouteSearch.DrivingShortDistance,
                    sRouteSearch.DrivingNoExpressways
            };

    /**
     * Navigation mode corresponding to the text.
     */
    private static final int[] ROUTE_MODE_STRING_IDS = {R.string.first_recommend_route_path,
            R.string.scecond_recommend_route_path
    };

    /**
     * Initial size of the path plan list.
     */
    private static final int PATH_LIST_SIZE = 16;

    /**
     * Listener list initial capacity.
     */
    private static final int LISTENER_LIST_SIZE = 2;

    /**
     * Search radius of 1000.
     */
    private static final int DEFAULT_RADIUS_M = 1000;

    /**
     * Search radius used for the marked point.
     */
    private static final int DEFAULT_RADIUS_S = 200;

    /**
     * Unit conversion: seconds to milliseconds.
     */
    private static final int THOUSAND_MILLS_SECOND = 1000;

    /**
     * Initial capacity for the route information string.
     */
    private static final int ROUTE_PATH_INFO_LENGTH = 32;

    /**
     * Double compare minimum difference.
     */
    private static final double DOUBLE_DIFFERENCE = 0.0000001;

    /**
     * Error code logged as unknown host.
     */
    private static final int ERROR_UNKNOWN_CITY = 27;

    /**
     * Invalidate API key error.
     */
    private static final int ERROR_INVALIDATE_KEY = 32;

    /**
     * paging data size.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Search radius used for reverse geocoding in getAddressAsync.
     */
    private static final int NEW_PARAMS = 1000;

    /**
     * Route type used to choose the map showing flags.
     */
    private int mType = ROUTE_TYPE_DRIVE;

    /**
     * Wrapper view holding the map.
     */
    MapViewWrapper mMapViewWrapper = null;

    /**
     * Whether the next camera move uses the default zoom.
     */
    boolean mIsNeedGiveDefaultZoom = true;

    /**
     * Whether Markers can respond to click events.
     */
    boolean mIsMarkerClickEnable = false;

    /**
     * Gets the current location.
     */
    private LocationGetter mLocationGetter = null;

    /**
     * Geocode search for the marked point.
     */
    private HwGeocodeSearch mGeocodeSearch;

    /**
     * Last point of interest search result.
     */
    private HwPoiResult mPoiResult;

    /**
     * Interested Location Search Criteria.
     */
    private HwQuery mPoiQuery;

    private HwPoiSearch mPoiSearch;

    private GeoAlarmContract.AddressInfo mStartAddress = new GeoAlarmContract.AddressInfo();

    private GeoAlarmContract.AddressInfo mEndAddress = new GeoAlarmContract.AddressInfo();

    private GeoAlarmContract.AddressInfo mLastInfo;

    private OnDestinationChangedListener mOnDestinationChangedListener;

    private OnInterestingPointResult mOnInterestingPointResult;

    private RouteManager mRouteManager;

    private int mCurrentPage = 0;

    /**
     * Current marked point.
     */
    private HwLatLonPoint mDestPoint = new HwLatLonPoint(0, 0);

    private String mCurrentCity = "";

    /**
     * Number of searches retried with the current city.
     */
    private int mTrySearchedTimes = 0;

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public ExtendGaodeManager(Context context) {
        // The map wrapper is inflated at construction, so a null context is rejected right away.
        if (context == null) {
            throw new IllegalStateException("Construct ExtendGaodeManager while the context is null");
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        mMapViewWrapper = (MapViewWrapper) inflater.inflate(R.layout.mapview_wrapper, null);
        // HTTPS is set as the map service protocol before any search is made.
        HwServiceSettings mHwServiceSettings = new HwServiceSettings();
        mHwServiceSettings.setProtocol(mHwServiceSettings.getHTTPS());
    }

    /**
     * check the result and its query are not null
     *
     * @param result :poi search result
     * @return true :result and query are not null
     */
    private boolean checkNotNull(HwPoiResult result) {
        return result != null && result.getQuery() != null;
    }

    /**
     * check the content result is null or not
     *
     * @param poiResult :poi search result
     * @return false:content poi is empty
     */
    private boolean checkParams(HwPoiResult poiResult) {
        boolean isEmpty = true;
        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
            isEmpty = false;
        }
        return checkNotNull(poiResult) && !isEmpty;
    }

    /**
     * @param keyWord  :word for search point of interests
     * @param type     :the type for searching
     * @param cityCode cityname for searching or null
     */
    private void doSearchQuery(String keyWord, String type,
                               String cityCode) {
        // Every new query resets the retry count and restarts at page 0.
        mTrySearchedTimes = 0;
        mCurrentPage = 0;
        mPoiQuery = new HwQuery(keyWord, type, cityCode);
        mPoiQuery.setPageSize(PAGE_SIZE);
        mPoiQuery.setPageNum(mCurrentPage);
        mPoiSearch = new HwPoiSearch(getContentView().getContext(), mPoiQuery);
        mPoiSearch.setOnPoiSearchListener2(this);
        try {
            // An OutOfMemoryError during the search is only logged, and no result callback is made
            // for this query.
            mPoiSearch.searchPOIAsyn();
        } catch (OutOfMemoryError e) {
            HwNotePadLog.warn(TAG, "OutOfMemoryError occurs when search for POI ;");
        }
    }

    /**
     * Ensure RouteManager is not null.
     */
    private void ensureRouteManager() {
        if (mRouteManager == null) {
            mRouteManager = new RouteManager();
        }
    }

    /**
     * Address inferred from latitude and longitude.
     *
     * @param context Context.
     * @param lat     Latitude.
     * @param lon     Longitude.
     */
    public static void getAddressAsync(Context context,
                                       final double lat,
                                       final double lon, final OnDestinationChangedListener listener) {
        HwNotePadLog.info(TAG, "use network location");
        HwGeocodeSearch mGeocodeSearch;

        mGeocodeSearch = new HwGeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(new HwOnGeocodeSearchListener() {

            @Override
            public void onRegeocodeSearched(HwRegeocodeResult result, int errorCode) {
                // 1000 is the code this class treats as success in every search callback; other
                // codes are ignored here, without logging.
                if (errorCode == 1000 && listener != null) {
                    GeoAlarmContract.AddressInfo info = new GeoAlarmContract.AddressInfo();
                    info.setLat(lat);
                    info.setLon(lon);
                    info.getAddressAsyncRegeocodeSearchedOperation(result);
                    listener.onDestinationChanged(info);
                }
            }

            @Override
            public void onGeocodeSearched(HwGeocodeResult result, int rCode) {
                if (rCode == 1000 && result != null) {
                    double lat = result.getLatitude();
                    double lng = result.getLongitude();
                    if (listener != null) {
                        GeoAlarmContract.AddressInfo info = new GeoAlarmContract.AddressInfo();
                        info.setLat(lat);
                        info.setLon(lng);
                        info.geocodeSearchedOperation(result);
                        listener.onDestinationChanged(info);
                    }
                }

            }
        });
        // reverse geocode the given point
        HwLatLonPoint hwLatLonPoint = new HwLatLonPoint(lat, lon);
        // The reverse geocode searches within a radius of 1000 and asks for a single result.
        mGeocodeSearch.getFromLocationAsyn(hwLatLonPoint, NEW_PARAMS, 1);
    }

    /**
     * Get the last closed position.
     *
     * @return Returns the location of the last closed map interface, or null if it is empty.
     */
    private HwLatLng getLastPosition() {
        if (getContentView() == null) {
            return null;
        }
        SharedPreferences preferences =
                PreferenceUtil.getLoInfoPreferences(getContentView().getContext());
        if (preferences == null) {
            return null;
        }
        String latString = preferences.getString(PREFRENCE_KEY_LAST_LAT, "");
        String lngString = preferences.getString(PREFRENCE_KEY_LAST_LNG, "");
        // Null is returned when no position has been saved, and the camera is then left where it
        // is.
        if (TextUtils.isEmpty(latString) || TextUtils.isEmpty(lngString)) {
            return null;
        }
        double lat = 0;
        double lng = 0;
        // Values that fail to parse fall back to 0,0, and onMapLoaded then moves the camera to
        // 0,0.
        try {
            lat = Double.valueOf(EncryptUtil.decryptAES(latString));
            lng = Double.valueOf(EncryptUtil.decryptAES(lngString));
        } catch (NumberFormatException e) {
            // fall back to 0, 0 when either value cannot be parsed
            lat = 0;
            lng = 0;
        }
        return new HwLatLng(lat, lng);
    }

    /**
     * Log the error code of a failed search.
     *
     * @param errorCode error code
     */
    private void handleErrorCode(int errorCode) {
        if (errorCode == ERROR_UNKNOWN_CITY) {
            HwNotePadLog.info(TAG, CommonUtils.concatThree(
                    "GaodeException with code: ", errorCode, "unknown host"));
        } else if (errorCode == ERROR_INVALIDATE_KEY) {
            HwNotePadLog.info(TAG, CommonUtils.concatThree(
                    "GaodeException with code: ", errorCode, "invalidate key"));
        } else {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt(
                    "GaodeException with code: ", errorCode));
        }
    }

    /**
     * An element in an array against a given value returns a subscript.
     *
     * @param array Array.
     * @param needle    Value.
     * @return Return the subscript position, if not in the array, return -1.
     */
    private int indexOf(int[] array, int needle) {
        if (array == null || array.length == 0) {
            return -1;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i] == needle) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get position information.
     */
    private void initLocationInfo() {
        SharedPreferences preferences =
                PreferenceUtil.getLoInfoPreferences(getContentView().getContext());
        if (preferences == null) {
            return;
        }
        String cityBake = preferences.getString(PREFRENCE_KEY_LAST_CITY, "");
        if (!TextUtils.isEmpty(cityBake)) {
            mCurrentCity = EncryptUtil.decryptAES(cityBake);
        }
    }

    /**
     * Notify the marked point location changes.
     */
    private void notifyDestinationChange() {
        if (mMapViewWrapper == null) {
            return;
        }
        if (mGeocodeSearch == null) {
            // The geocode search is created once and reused for every marked-point lookup, with a
            // radius of 200.
            mGeocodeSearch = new HwGeocodeSearch(mMapViewWrapper.getContext());
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        }
        // reverse geocode the marked point
        mGeocodeSearch.getFromLocationAsyn(mDestPoint,
                DEFAULT_RADIUS_S, 1);
    }

    /**
     * Save the location information last closed.
     *
     * @param info Location information.
     */
    private void writeLocationToPreference(GeoAlarmContract.AddressInfo info) {
        if (info == null || getContentView() == null) {
            return;
        }
        SharedPreferences preferences =
                PreferenceUtil.getLoInfoPreferences(getContentView().getContext());
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // The city is saved through setCurrentCity, which skips the unknown-city marker; the
        // latitude and longitude are always written, encrypted.
        setCurrentCity(info.getCity());
        editor.putString(PREFRENCE_KEY_LAST_LAT,
                EncryptUtil.encryptAES(String.valueOf(info.getLat())));
        editor.putString(PREFRENCE_KEY_LAST_LNG,
                EncryptUtil.encryptAES(String.valueOf(info.getLon())));
        // commit writes synchronously, so the position is stored before onPause returns.
        editor.commit();
    }

    /**
     * Start route planning.
     *
     * @param start Origin.
     * @param end   Destination.
     */
    public void beginRouteSearch(Context context, GeoAlarmContract.AddressInfo start,
            GeoAlarmContract.AddressInfo end) {
        ensureRouteManager();
        mRouteManager.beginRouteSearch(context,start, end);
    }

    /**
     * Start the route search timeout monitoring.
     */
    public void beginTimeOutMonitor() {
        ensureRouteManager();
        mRouteManager.beginTimeOutMonitor();
    }

    /**
     * Remove the long click listener and the map extras.
     */
    public void disableShowingExtras() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMap != null) {
            mMapViewWrapper.mMap.setOnMapLongClickListener(null);
        }
        disableShowingExtrasExceptLongClick();
    }

    public void disableShowingExtrasExceptLongClick() {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.setMapShowingFlags(4096);
            mMapViewWrapper.invalidate();
        }
    }

    /**
     * Show the map extras and receive long click events.
     */
    public void enableShowingExtras() {
        if (mMapViewWrapper == null) {
            return;
        }
        // Drive mode adds a different set of showing flags than the other route types; long clicks
        // apply the same flags.
        if (mType == ROUTE_TYPE_DRIVE) {
            mMapViewWrapper.addMapShowingFlags(273);
        } else {
            mMapViewWrapper.addMapShowingFlags(256);
        }
        if (mMapViewWrapper.mMap != null) {
            mMapViewWrapper.mMap.setOnMapLongClickListener(this);
        }
        mMapViewWrapper.invalidate();
    }

    /**
     * Returns the Mapview.
     *
     * @return Mapview.
     */
    public MapViewWrapper getContentView() {
        return mMapViewWrapper;
    }

    /**
     * Get the current address through the internal mechanism of the map.
     */
    public void getCurrentLocation(OnDestinationChangedListener listener) {
        // The listener stays registered after the fix and receives later location changes as well,
        // until destroy clears the list.
        if (mLocationGetter != null) {
            mLocationGetter.addListener(listener);
            mLocationGetter.getCurentLocation();
        }
    }

    /**
     * Returns the markup point.
     *
     * @return Returns the markup point.
     */
    public HwLatLonPoint getDestination() {
        return mDestPoint;
    }

    /**
     * Get the current radius of the circle.
     *
     * @return The current radius of the circle.
     */
    public float getRadius() {
        return mMapViewWrapper != null ? mMapViewWrapper.getCheckedRadius() : 0;
    }

    /**
     * Route options based on the order obtained in the string array index pair
     *
     * @param index :clicked position
     * @return stringId
     */
    public int getTextIdByindex(int index) {
        ensureRouteManager();
        return mRouteManager.getModeTextId(index);
    }

    /**
     * Get the current zoom level.
     *
     * @return Current zoom level, or the default zoom if the map is not available.
     */
    public float getZoom() {
        if (mMapViewWrapper == null || mMapViewWrapper.mMap == null
                || mMapViewWrapper.mMap.getCameraPosition() == null) {
            return DEFAULT_ZOOM;
        }
        return mMapViewWrapper.mMap.getCameraPosition().getZoom();
    }

    /**
     * OnCreated. Set up the map listeners, load the last city and restore the zoom.
     *
     * @param bundle bundle
     */
    public void onCreate(Bundle bundle) {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.onCreate(bundle);
            if (mMapViewWrapper.mMap != null) {
                mMapViewWrapper.mMap.setOnMapLongClickListener(this);
                mMapViewWrapper.mMap.setOnMarkerClickListener(this);
                mMapViewWrapper.mMap.setOnMapLoadedListener(this);
                mMapViewWrapper.mMap.setLogoPosition(0);
            }
            initLocationInfo();
            if (bundle != null) {
                // The saved zoom is restored only when recreating from a bundle; a fresh start
                // keeps the map's own zoom.
                setZoom(bundle.getFloat(EXTRA_KEY_ZOOM, DEFAULT_ZOOM));
            }
        }
        // The location getter is created after the map setup and even if there is no wrapper, so
        // getCurrentLocation works after onCreate. Location requests before onCreate are dropped.
        mLocationGetter = new LocationGetter();
    }

    /**
     * Release the map, location and route resources.
     */
    public void onDestroy() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMapView != null) {
            mMapViewWrapper.mMapView.onDestroy();
        }
        if (mLocationGetter != null) {
            mLocationGetter.destroy();
            mLocationGetter = null;
        }
        if (mRouteManager != null) {
            mRouteManager.onDestory();
            mRouteManager = null;
        }
    }

    /**
     * Geocoding query callback, moves the marker to the found position.
     *
     * @param result geocode result
     * @param rCode  result code
     */
    @Override
    public void onGeocodeSearched(HwGeocodeResult result, int rCode) {
        if (mMapViewWrapper == null) {
            return;
        }
        if (rCode == 1000) {
            if (result != null) {
                double lat = result.getLatitude();
                double lon = result.getLongitude();
                // use longitude and latitude of point of interest tip
                mDestPoint.setLatitude(lat);
                mDestPoint.setLongitude(lon);
                // set marker when searching for direction
                mMapViewWrapper.setMarkerPosition(lat, lon);
            }
        } else {
            handleErrorCode(rCode);
        }
    }

    /**
     * map load finished, move to the last position if no point is marked
     */
    @Override
    public void onMapLoaded() {
        HwLatLng hwLatLng = getLastPosition();
        if (hwLatLng != null && mMapViewWrapper != null && mMapViewWrapper.mMap != null
                && mDestPoint.getLatitude() == 0 && mDestPoint.getLongitude() == 0) {
            mMapViewWrapper.mMap.moveCamera(hwLatLng);
        }
    }

    /**
     * map long click event, marks the clicked point
     *
     * @param latLng latitude longitude model
     */
    @Override
    public void onMapLongClick(HwLatLng latLng) {
        if (mMapViewWrapper == null) {
            return;
        }
        if (mType == ROUTE_TYPE_DRIVE) {
            mMapViewWrapper.addMapShowingFlags(273);
        } else {
            mMapViewWrapper.addMapShowingFlags(256);
        }
        mMapViewWrapper.invalidate();
        mDestPoint.setLatitude(latLng.latitude);
        mDestPoint.setLongitude(latLng.longitude);
        // The default zoom is applied only on the first camera move; later moves keep the zoom the
        // user set.
        if (mIsNeedGiveDefaultZoom && mMapViewWrapper.mMap != null) {
            mIsNeedGiveDefaultZoom = false;
            mMapViewWrapper.mMap.animateCamera(
                    new HwLatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()),
                    DEFAULT_ZOOM);
        }
        mMapViewWrapper.setMarkerPosition(latLng.latitude, latLng.longitude);
        //  when long click on the map must be get the current city
        notifyDestinationChange();
    }

    /**
     * map marker click, toggles the info window if enabled
     *
     * @param marker marker model
     * @return false to keep the default behaviour
     */
    @Override
    public boolean onMarkerClick(HwMarker marker) {
        if (mIsMarkerClickEnable) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        }
        return false;
    }

    /**
     * onpause method of life cycle
     */
    public void onPause() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMapView != null) {
            mMapViewWrapper.mMapView.onPause();
        }
        if (mLocationGetter != null) {
            mLocationGetter.pause();
        }
        // mLastInfo is null until a location fix arrives, and in that case nothing is written.
        writeLocationToPreference(mLastInfo);
    }

    /**
     * When you search the map for points of interest,
     * select the current city to start the next search.
     */
    @Override
    public void onPoiSearched(HwPoiResult poiResult, int errorCode) {
        if (errorCode == 1000) {
            if (checkParams(poiResult)) {
                // Results are accepted only if their query string matches the latest query, so
                // results for a superseded keyword are ignored.
                if (poiResult.getQuery().getQueryString().equals(mPoiQuery.getQueryString())) {
                    if (mOnInterestingPointResult != null) {
                        mPoiResult = poiResult;
                        List<HwPoiItem> items = mPoiResult.getPois();
                        mOnInterestingPointResult.onTipsSearched(items, mPoiQuery.getQueryString());
                    }
                }
            } else if (checkNotNull(poiResult) && !TextUtils.isEmpty(mCurrentCity) && mTrySearchedTimes == 0) {
                if (poiResult.getQuery().getQueryString().equals(mPoiQuery.getQueryString())) {
                    doSearchQuery(poiResult.getQuery().getQueryString(), "", mCurrentCity);
                    mTrySearchedTimes++;
                }
            } else {
                // If the retry also returns nothing, or no city is known, the listener gets a null
                // item list for the current query.
                if (mOnInterestingPointResult == null) {
                    return;
                }
                if (checkNotNull(poiResult)) {
                    if (poiResult.getQuery().getQueryString().equals(mPoiQuery.getQueryString())) {
                        mOnInterestingPointResult.onTipsSearched(null, mPoiQuery.getQueryString());
                    }
                }
            }
        } else {
            handleErrorCode(errorCode);
        }
    }

    @Override
    public void onPoiItemSearched(HwPoiItem hwPoiItem, int i) {

    }
    /**
     * Reverse geocoding callback, notifies the address of the marked point.
     *
     * @param result reverse geocode result
     * @param rCode  result code
     */
    @Override
    public void onRegeocodeSearched(HwRegeocodeResult result, int rCode) {
        if (rCode == 1000 && mOnDestinationChangedListener != null) {
            GeoAlarmContract.AddressInfo info = new GeoAlarmContract.AddressInfo();
            info.setLat(mDestPoint.getLatitude());
            info.setLon(mDestPoint.getLongitude());
            info.regeocodeSearchedOperation(result);
            mOnDestinationChangedListener.onDestinationChanged(info);
        }
    }

    /**
     * onresume method of life cycle
     */
    public void onResume() {
        if (mMapViewWrapper != null && mMapViewWrapper.mMapView != null) {
            mMapViewWrapper.mMapView.onResume();
            HwNotePadLog.info(TAG, CommonUtils.appendTimestamp(
                            CommonUtils.newBuilderFrom("ExtendGaodeManager onResume at time:")));
        }
        if (mLocationGetter != null) {
            mLocationGetter.resume();
        }
    }

    /**
     * onsave method of life cycle
     *
     * @param outState model
     */
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only while the map exists, and the zoom is stored so that onCreate can
        // restore it.
        if (mMapViewWrapper == null || mMapViewWrapper.mMap == null) {
            return;
        }
        if (outState != null) {
            mMapViewWrapper.mMapView.onSaveInstanceState(outState);
            outState.putFloat(EXTRA_KEY_ZOOM, getZoom());
        }
    }

    /**
     * Mark the given point on the map and move the camera to it.
     *
     * @param tip model
     */
    public void putTipsOnMap(HwLatLonPoint tip) {
        if (tip == null) {
            HwNotePadLog.info(TAG, "Attempt to put point on map ,while the tip is null");
            return;
        }
        // The destination is updated even when the map is unavailable, so getDestination still
        // reflects the tip.
        mDestPoint.setLatitude(tip.getLatitude());
        mDestPoint.setLongitude(tip.getLongitude());

        if (mMapViewWrapper == null || mMapViewWrapper.mMap == null) {
            HwNotePadLog.info(TAG,
                    "Attempt to put point on map ,while the mMapViewWrapper or mMap is null");
            return;
        }
        mMapViewWrapper.setMarkerPosition(tip.getLatitude(), tip.getLongitude());
        // The current zoom is kept, except on the first move, which uses DEFAULT_ZOOM.
        float zoom = mMapViewWrapper.mMap.getCameraPosition().getZoom();
        // location camera move to the last point
        // mIsNeedGiveDefaultZoom is true for the first time
        if (mIsNeedGiveDefaultZoom) {
            mIsNeedGiveDefaultZoom = false;
            zoom = DEFAULT_ZOOM;
        }
        mMapViewWrapper.mMap.animateCamera(
                new HwLatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()), zoom);
        notifyDestinationChange();
    }

    /**
     * search for interesting point
     *
     * @param keyWord keyword
     * @param region  region
     * @param listener  listener
     */
    void searchInterestingPoint(String keyWord, String region,
                                OnInterestingPointResult listener) {

        mOnInterestingPointResult = listener;
        // With no region given, the search falls back to the last known city; if that is also
        // empty, the empty region is passed on as given.
        if (TextUtils.isEmpty(region) && !TextUtils.isEmpty(mCurrentCity)) {
            HwNotePadLog.error(TAG, "doSearchQuery else");
            doSearchQuery(keyWord, "", mCurrentCity);
        } else {
            doSearchQuery(keyWord, "", region);
        }
    }

    /**
     * set current city
     *
     * @param currentCity .
     */
    public void setCurrentCity(String currentCity) {
        // The unknown-city marker leaves both mCurrentCity and the stored city unchanged.
        if (UNKNOWN_CITY_NAME.equals(currentCity)) {
            HwNotePadLog.info(TAG, "unknown city name");
            return;
        }
        mCurrentCity = currentCity;
        SharedPreferences preferences =
                PreferenceUtil.getLoInfoPreferences(getContentView().getContext());
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // An empty city still updates mCurrentCity but is not written, so the last stored city
        // stays in preferences.
        if (!TextUtils.isEmpty(currentCity)) {
            editor.putString(PREFRENCE_KEY_LAST_CITY, EncryptUtil.encryptAES(currentCity));
        }
        editor.commit();
    }

    /**
     * Set whether Marker click responds.
     *
     * @param isMarkerClickEnable Whether Marker click responds.
     */
    public void setMarkerClickEnable(boolean isMarkerClickEnable) {
        mIsMarkerClickEnable = isMarkerClickEnable;
    }

    /**
     * Set whether the next camera move uses the default zoom.
     *
     * @param needGiveDefaultZoom is need default zoom
     */
    public void setNeedGiveDefaultZoom(boolean needGiveDefaultZoom) {
        this.mIsNeedGiveDefaultZoom = needGiveDefaultZoom;
    }

    /**
     * Set the radius change listener.
     *
     * @param listener Circle radius change listener.
     */
    public void setOnCheckedRadiusChangeListener(OnCheckedRadiusChangeListener listener) {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.setOnCheckedRadiusChangeListener(listener);
        }
    }

    /**
     * When the mapview marking point changes, call the listener.
     *
     * @param listener Set the tag point changed listener.
     */
    public void setOnDestinationChangedListener(OnDestinationChangedListener listener) {
        mOnDestinationChangedListener = listener;
    }

    /**
     * set the on-route searched listener
     */
    public void setOnRouteSearchedListener(OnRouteSearchedListener listener) {
        ensureRouteManager();
        mRouteManager.setOnRouteSearchedListener(listener);
    }

    public void setRadius(float radiusKm) {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.setCheckedRadius(radiusKm);
        }
    }

    /**
     * set the current route type; only drive is used
     */
    public void setRouteType(int type) {
        // The argument is ignored: the route type is always set to drive.
        ensureRouteManager();
        mRouteManager.setRouteType(ROUTE_TYPE_DRIVE);
    }

    /**
     * set the current route type
     *
     * @param type: ROUTE_TYPE_DRIVE
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * set the map view show zoom level
     *
     * @param zoomValue  zoom value
     */
    public void setZoom(float zoomValue) {
        // mMapViewWrapper is dereferenced without a null check, so this must only be called while
        // the wrapper exists.
        if (mMapViewWrapper.mMap != null) {
            mMapViewWrapper.mMap.moveCamera(zoomValue);
        }
    }

    /**
     * Show current positions.
     * the default zoom is used only the first time
     *
     * @param systemPointer location
     */
    public void showCurrentPosition(HwLatLonPoint systemPointer) {
        if (mMapViewWrapper == null) {
            return;
        }
        mMapViewWrapper.showingCurrentLcoation(systemPointer, mIsNeedGiveDefaultZoom);
        if (mIsNeedGiveDefaultZoom) {
            mIsNeedGiveDefaultZoom = false;
        }
    }

    /**
     * Display the given routepathinfo.
     */
    public void showRoutePathInfo(RoutePathInfo info) {
        ensureRouteManager();
        mRouteManager.showRoutepathInfoInner(info);
    }

    /**
     * on-route-searched callback
     */
    public interface OnRouteSearchedListener {
        void onRouteSearched(RoutePathInfo... infos);
    }

    /**
     * on-circleRadius-changed callback
     */
    public interface OnCheckedRadiusChangeListener {
        public void onCheckedRaiusChange(float oldRadius, float newRadius);
    }

    /**
     * Callback for address changes,
     * used by getCurrentLocation
     */
    public interface OnDestinationChangedListener {
        /**
         * Notify the address when the location changes.
         *
         * @param info Address.
         */
        void onDestinationChanged(GeoAlarmContract.AddressInfo info);
    }

    /**
     * Callback interface for querying and searching for points of interest results.
     * used by searchInterestingPoint
     */
    public interface OnInterestingPointResult {
        void onTipsSearched(List<HwPoiItem> items, String region);
    }

    /**
     * Information about one searched route path.
     */
    public static final class RoutePathInfo {

        /**
         * The routeType of the routePathInfo.
         */
        final int routeType;

        /**
         * The routeMode of the routePathInfo.
         */
        final int routeMode;

        /**
         * The duration of the routePathInfo.
         */
        final long duration;

        /**
         * The isHasRoutPath of the routePathInfo.
         */
        final boolean isHasRoutPath;

        RoutePathInfo(int routeType, int routeMode,
                      long duration, boolean isHasRoutPath) {
            this.routeType = routeType;
            this.routeMode = routeMode;
            this.duration = duration;
            this.isHasRoutPath = isHasRoutPath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Equality compares type, mode and duration only; isHasRoutPath is left out.
            if (o == null || !(o instanceof RoutePathInfo)) {
                return false;
            }

            RoutePathInfo info = (RoutePathInfo) o;
            if (routeType != info.routeType
                    || routeMode != info.routeMode
                    || duration != info.duration) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is built from the same three fields as toString, so it stays consistent
            // with equals.
            return toString().hashCode();
        }

        @Override
        public String toString() {
            return new StringBuilder(ROUTE_PATH_INFO_LENGTH)
                    .append(routeType).append("|")
                    .append(routeMode).append("|")
                    .append(duration).toString();
        }
    }

    /**
     * the internal class of route manager.
     */
    class RouteManager {
        /**
         * Search timed out.
         */
        private static final int MSG_SEARCHED_TIMEOUT = 1;

        private static final int MSG_NEW_ROUTPATH_SEARCHED = 0;

        private static final int ROUTE_SEARCH_TIMEOUT = 20000;

        public static final int ROUTTYPE_DRIVE_SUPPORT_NUMS = 2;

        public static final int STATUS_SEARCHED_FAILED = 2;

        public static final int STATUS_SEARCHED_SUCCESSFULLY_PART = 1;

        public static final int STATUS_SEARCHED_SUCCESSFULLY = 0;

        private static final String TAG = "Notes.RouteManager";

        /**
         * Route query results listener.
         */
        private OnRouteSearchedListener mOnRouteSearchedListener = null;

        private int routeType = ROUTE_TYPE_DRIVE;

        /**
         * Save the routepathinfo and overlay on the map.
         */
        private Map<RoutePathInfo, Object> mRoutePathMap = new HashMap<RoutePathInfo, Object>(PATH_LIST_SIZE);

        private int mStatus = STATUS_SEARCHED_SUCCESSFULLY_PART;

        private int mCurrentModeIndex = 0;

        /**
         * Handles searched route paths and the search timeout.
         */
        Handler mRouteHandler;

        public RouteManager() {
            this.mRouteHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_NEW_ROUTPATH_SEARCHED:
                            // Results that arrive after the timeout has failed the search, or
                            // after enough routes were collected, are dropped so the listener is
                            // not called a second time.
                            if (mStatus == STATUS_SEARCHED_FAILED) {
                                return;
                            }
                            if (mStatus == STATUS_SEARCHED_SUCCESSFULLY) {
                                return;
                            }
                            // Each message carries a two-element array: the RoutePathInfo for one
                            // searched mode and its DrivingRouteOverlay, which is null when no
                            // path was found.
                            Object[] objs = (Object[]) msg.obj;
                            RoutePathInfo info = (RoutePathInfo) objs[0];

                            // The map is keyed by RoutePathInfo, whose equality ignores
                            // isHasRoutPath, so two results with the same type, mode and duration
                            // replace each other.
                            mRoutePathMap.put(info, objs[1]);
                            // get the success
                            if (isRouteSearchedCompleted()) {
                                mStatus = STATUS_SEARCHED_SUCCESSFULLY;
                                // The status is already set to successful here, so with no
                                // listener the result is never delivered, even if a listener is
                                // set later.
                                if (mOnRouteSearchedListener == null) {
                                    return;
                                }
                                if (hasMessages(MSG_SEARCHED_TIMEOUT)) {
                                    removeMessages(MSG_SEARCHED_TIMEOUT);
                                }
                                sendSearchedResult();
                            } else {
                                // not enough routes yet, search with the next mode
                                doRouteSearch();
                                // The index is advanced after doRouteSearch reads it, so
                                // doRouteSearch always uses the mode at the current index and the
                                // next search moves one mode further.
                                mCurrentModeIndex++;
                            }
                            break;
                        case MSG_SEARCHED_TIMEOUT:
                            // The timeout marks the search as failed and sends whatever has been
                            // collected; any later results are then ignored.
                            mStatus = STATUS_SEARCHED_FAILED;
                            sendSearchedResult();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        private boolean checkResult(HwDriveRouteResult result) {
            if (result == null) {
                return false;
            }
            return result.getPaths() != null && result.getPaths().size() > 0;
        }

        /**
         * The concrete realization of route searching,
         * you should make sure that the start and end of points are set.
         * for search drive type
         */
        private void doRouteSearch() {
            if (mMapViewWrapper == null) {
                return;
            }
            GeoAlarmContract.AddressInfo start = mStartAddress;
            GeoAlarmContract.AddressInfo end = mEndAddress;

            HwRouteSearch mHwRouteSearch = new HwRouteSearch(mMapViewWrapper.getContext().
                    getApplicationContext());
            // This relies on isRouteSearchedCompleted having returned false, which ensures the
            // index is below the number of modes; calling it in any other state can run past the
            // array.
            int modeType = getCurrentModes()[mCurrentModeIndex];
            mHwRouteSearch.setRouteSearchListener(new CustomRouteSearchListener(modeType));
            HwLatLonPoint mStartToPoint = new HwLatLonPoint(start.getLat(),
                    start.getLon());
            HwLatLonPoint mEndToPoint = new HwLatLonPoint(end.getLat(), end.getLon());
            if (routeType == ROUTE_TYPE_DRIVE) {
                mHwRouteSearch.calculateDriveRouteAsyn(mStartToPoint, mEndToPoint, modeType,
                        null, null, "");
            }
        }

        /**
         * Get the current modes.
         */
        private int[] getCurrentModes() {
            return DRIVE_ROUTETYPE_MODES;
        }

        /**
         * Get the text ids of the route modes.
         *
         * @return String ids.
         */
        private int[] getCurrentModesTextArrays() {
            return ROUTE_MODE_STRING_IDS;
        }

        /**
         * Verify the end position of the route planning is completed.
         *
         * @return True or false.
         */
        private boolean isRouteSearchedCompleted() {
            // make mCurrentModeindex from 0 -end if true so we should call onRoutSearched
            if (mCurrentModeIndex >= getCurrentModes().length) {
                return true;
            }
            int length = 0;
            for (RoutePathInfo info : mRoutePathMap.keySet()) {
                if (info.isHasRoutPath) {
                    length++;
                }
            }
            if (length < getCurrentShouldSupportRoutePathNums()) {
                return false;
            }
            return true;
        }

        /**
         * Pass the found routes, ordered by mode, to the callback
         */
        private void sendSearchedResult() {
            if (mOnRouteSearchedListener != null) {
                List<RoutePathInfo> list = new ArrayList<RoutePathInfo>(PATH_LIST_SIZE);
                for (RoutePathInfo info : mRoutePathMap.keySet()) {
                    // Entries with no path, or with a mode missing from the mode table, are
                    // skipped. Each remaining entry is inserted after every entry whose mode index
                    // is lower or equal, so the list is sorted by position in
                    // DRIVE_ROUTETYPE_MODES. For example, modes found at indexes 3 and 0 come out
                    // as 0, 3.
                    if (!info.isHasRoutPath
                            || indexOf(getCurrentModes(), info.routeMode) == -1) {
                        continue;
                    }
                    int modeIndex = indexOf(getCurrentModes(), info.routeMode);
                    int size = list.size();
                    int j = 0;
                    while (j < size && modeIndex >= indexOf(getCurrentModes(),
                            list.get(j).routeMode)) {
                        j++;
                    }
                    list.add(j, info);
                }
                // At most two routes are sent; with more candidates only the two earliest in mode
                // order are kept. The timeout path can send fewer, or even an empty array.
                List<RoutePathInfo> toSend =
                        list.size() > getCurrentShouldSupportRoutePathNums()
                                ? list.subList(0, getCurrentShouldSupportRoutePathNums()) : list;
                RoutePathInfo[] arr =
                        toSend.toArray(new RoutePathInfo[toSend.size()]);
                mOnRouteSearchedListener.onRouteSearched(arr);
            }
        }

        /**
         * Start road search
         */
        public void beginRouteSearch(Context context, GeoAlarmContract.AddressInfo start,
                GeoAlarmContract.AddressInfo end) {
            // The start and end points are copied into the outer fields, so later changes to the
            // caller's objects do not affect follow-up searches.
            mStartAddress.copyForm(start);
            mEndAddress.copyForm(end);
            mCurrentModeIndex = 0;
            mStatus = STATUS_SEARCHED_SUCCESSFULLY_PART;
            mRoutePathMap.clear();
            doRouteSearch();
            // The first search uses mode index 0, and the index then moves to 1 for the next
            // search started from the handler.
            mCurrentModeIndex++;
        }

        /**
         * Open a timeout listener.
         */
        public void beginTimeOutMonitor() {
            // The timeout is 20000 ms. It is only cancelled when the search completes with a
            // listener set, or in onDestory.
            mRouteHandler.sendEmptyMessageDelayed(MSG_SEARCHED_TIMEOUT, ROUTE_SEARCH_TIMEOUT);
        }

        /**
         * Remove the pending messages and release the handler
         */
        protected void onDestory() {
            if (this.mRouteHandler != null) {
                this.mRouteHandler.removeMessages(MSG_SEARCHED_TIMEOUT);
                this.mRouteHandler.removeMessages(MSG_NEW_ROUTPATH_SEARCHED);
                // The handler is set to null after the pending messages are removed, so callbacks
                // that arrive later log an error and return instead of posting.
                this.mRouteHandler = null;
            }
        }

        public void setOnRouteSearchedListener(OnRouteSearchedListener listener) {
            mOnRouteSearchedListener = listener;
        }

        /**
         * Set the current route type
         */
        public void setRouteType(int routeType) {
            this.routeType = routeType;
        }

        /**
         * Display the given routepathinfo.
         */
        public void showRoutepathInfoInner(RoutePathInfo info) {
            if (mMapViewWrapper == null) {
                return;
            }
            if (info != null) {
                mMapViewWrapper.invalidate();
                Object object = mRoutePathMap.get(info);
                // redraw the overlay saved for this route
                if (object != null && object instanceof DrivingRouteOverlay) {
                    DrivingRouteOverlay overlay = (DrivingRouteOverlay) object;
                    overlay.removeFromMap();
                    overlay.addToMap();
                }
            }
        }

        private int getCurrentShouldSupportRoutePathNums() {
            return 2;
        }

        /**
         * Get the text id of the route mode at the given index, clamped to the array.
         */
        public int getModeTextId(int index) {
            int[] modeTexs = getCurrentModesTextArrays();
            // Out-of-range indexes are clamped to the ends of the two-entry array. For example, 5
            // maps to index 1 and -1 maps to index 0.
            index = index > modeTexs.length - 1 ? modeTexs.length - 1 : index;
            index = index < 0 ? 0 : index;
            return modeTexs[index];
        }

        /**
         * Route to resolve the result listener internal class
         */
        class CustomRouteSearchListener implements HwOnRouteSearchListener {

            /**
             * Route query mode.
             */
            int mode;

            /**
             * Constructor.
             *
             * @param mode route search mode
             */
            CustomRouteSearchListener(int mode) {
                this.mode = mode;
            }

            private void handleSearchedResult(int type, HwDriveRouteResult baseResult,
                                              int errorCode) {
                HwDriveRouteResult result = null;
                boolean isHasRoutPath = false;
                DrivingRouteOverlay overlay = null;
                long costTime = 0;
                // A failed or empty search still posts a RoutePathInfo with isHasRoutPath false
                // and zero duration. This lets the handler move on to the next mode instead of
                // waiting for the timeout.
                if (errorCode == 1000 && mMapViewWrapper != null && mMapViewWrapper.mMap != null) {
                    int routeType = RouteManager.this.routeType;
                    if (baseResult instanceof HwDriveRouteResult) {
                        result = baseResult;
                        if (RouteManager.this.checkResult(result)) {
                            // Only the first path of each result is used for the overlay and the
                            // duration.
                            HwDrivePath drivePath = result.getPaths().get(0);
                            overlay = new DrivingRouteOverlay(mMapViewWrapper.mMap, drivePath,
                                    result, null, mMapViewWrapper.getContext()
                                    .getApplicationContext());
                            // The path duration is in seconds and is stored in milliseconds. For
                            // example, 600 s becomes 600000 ms. The cast to long keeps the product
                            // from overflowing int.
                            costTime = drivePath.getDuration() * (long) THOUSAND_MILLS_SECOND;
                            isHasRoutPath = true;
                        }
                    }
                } else {
                    handleErrorCode(errorCode);
                }
                if (mRouteHandler == null) {
                    HwNotePadLog.error(TAG, "handleSearchedResult: mRouteHandler is null");
                    return;
                }
                Message msg = Message.obtain();
                msg.what = MSG_NEW_ROUTPATH_SEARCHED;
                msg.obj = new Object[]{
                        new RoutePathInfo(type, mode, costTime, isHasRoutPath), overlay
                };
                mRouteHandler.sendMessage(msg);
            }

            @Override
            public void onDriveRouteSearched(HwDriveRouteResult result, int errorCode) {
                HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("onDriveRouteSearched ")
                        .append(result == null ? "null" : result).append(" rCode: ")
                        .append(errorCode).toString());
                handleSearchedResult(ROUTE_TYPE_DRIVE, result, errorCode);
            }
        }
    }

    /**
     * Gets the current location through the map location client
     * and notifies the registered listeners.
     */
    class LocationGetter {
        private HwMapLocationClient mlocationClient;
        private CustomOnLocationChangeListener networkListener =
                new CustomOnLocationChangeListener();
        private List<OnDestinationChangedListener> mLocationListeners =
                new ArrayList<OnDestinationChangedListener>(LISTENER_LIST_SIZE);
        private HwMapLocationClientOption mLocationOption = null;
        private boolean mIsBeginGotLocation = false;
        private long mStartLocationTime;

        /**
         * When the location changes, several record listeners are called.
         */
        LocationGetter() {
            networkListener
                    .setCustomDestinationChangedListener(info -> {
                        HwNotePadLog.info(TAG, "use network location");
                        for (int i = 0, size = mLocationListeners.size(); i < size; i++) {
                            mLocationListeners.get(i).onDestinationChanged(info);
                        }
                    });
        }

        private void notifyListeners(GeoAlarmContract.AddressInfo info) {
            HwNotePadLog.info(TAG, "use network location");
            for (int i = 0, size = mLocationListeners.size(); i < size; i++) {
                mLocationListeners.get(i).onDestinationChanged(info);
            }
        }

        /**
         * Add an address to the mLocation Listeners list.
         *
         * @param listener Mlocation Listeners
         */
        void addListener(OnDestinationChangedListener listener) {
            // Null and duplicate listeners are ignored, so each listener is notified at most once
            // per fix.
            if (listener != null && !mLocationListeners.contains(listener)) {
                mLocationListeners.add(listener);
            }
        }

        void destroy() {
            // The client is stopped before it is destroyed, and the listeners are cleared so no
            // callbacks reach released screens.
            pause();
            if (mlocationClient != null) {
                mlocationClient.onDestroy();
            }
            mLocationListeners.clear();
        }

        /**
         * Get location information with positioning guaranteed.
         */
        void getCurentLocation() {
            this.mIsBeginGotLocation = true;
            resume();
        }

        public HwMapLocationClient getInstance() {
            Context context = getContentView().getContext();
            if (mlocationClient == null) {
                mlocationClient = new HwMapLocationClient(context);
            }
            return mlocationClient;
        }

        void pause() {
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
            }
        }

        /**
         * Restore location.
         */
        void resume() {
            // Location is requested only after getCurentLocation has been called once. From then
            // on every resume starts a new single fix, even after an earlier fix has succeeded.
            if (mIsBeginGotLocation) {
                mStartLocationTime = System.currentTimeMillis();
                mlocationClient = getInstance();
                mLocationOption = new HwMapLocationClientOption();
                mlocationClient.setLocationListener(networkListener);
                // Each resume builds a fresh option set for a single fix and re-attaches the same
                // listener before starting.
                mLocationOption.setLocationMode(2);
                mLocationOption.setOnceLocation(true);
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            }
        }

        /**
         * The internal class which is used to hook up the 3rd-Party's Location API.
         *
         */
        class CustomOnLocationChangeListener implements HwMapLocationListener {

            private OnDestinationChangedListener mListener;

            /**
             * Build the address from the location and notify the listener
             * when it differs from the last location.
             *
             * @param location located position
             */
            @Override
            public void onLocationChanged(HwMapLocation location) {
                if (location != null) {
                    HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("got current location success use: ")
                            .append(location.getProvider()).append(" using ")
                            .append(System.currentTimeMillis() - mStartLocationTime)
                            .toString());
                    GeoAlarmContract.AddressInfo info = new GeoAlarmContract.AddressInfo();
                    info.setLat(location.getLatitude());
                    info.setLon(location.getLongitude());
                    Bundle bundle = location.getExtras();

                    // The fix's own city is used when it is present; otherwise the last known city
                    // is kept, unless that is null.
                    if (location.getCity() != null || mCurrentCity == null) {
                        info.setCity(location.getCity());
                    } else {
                        info.setCity(mCurrentCity);
                    }
                    // here to give the format address
                    if (bundle != null) {
                        info.setFormatAddress(bundle.getString("desc"));
                    }
                    // if latitude and longitude is 0 return
                    if (info.getLat() == 0 && info.getLon() == 0) {
                        return;
                    }
                    boolean isNew = mLastInfo == null;
                    if (mLastInfo != null) {
                        // A fix counts as new only if latitude or longitude moved by more than
                        // 0.0000001 degrees, so repeated identical fixes are reported once.
                        isNew = Math.abs(mLastInfo.getLat() - info.getLat()) > DOUBLE_DIFFERENCE
                                || Math.abs(mLastInfo.getLon() - info.getLon()) > DOUBLE_DIFFERENCE;
                    }
                    if (mLastInfo == null || isNew) {
                        mLastInfo = info;
                        if (mListener != null) {
                            mListener.onDestinationChanged(info);
                        }
                    }
                }
            }

            public void setCustomDestinationChangedListener(OnDestinationChangedListener listener) {
                mListener = listener;
            }
        }
    }
}
