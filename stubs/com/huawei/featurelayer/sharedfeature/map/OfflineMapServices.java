package com.huawei.featurelayer.sharedfeature.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.featurelayer.sharedfeature.map.services.HwLatLonPoint;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiItem;
import com.huawei.featurelayer.sharedfeature.map.services.HwPoiResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwQuery;
import com.huawei.featurelayer.sharedfeature.map.services.HwRegeocodeResult;
import com.huawei.featurelayer.sharedfeature.map.services.HwSearchBound;
import com.huawei.featurelayer.sharedfeature.map.services.route.HwOnRouteSearchListener;
import com.huawei.featurelayer.sharedfeature.map.services.route.IRouteSearch;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map feature's search services when no map feature is installed: the POI,
 * reverse-geocode and route searches answer "no result" with {@link FeatureUtil#NO_MAP_SERVICE}
 * through the listener set on them, posted to the main thread like a real asynchronous answer,
 * and the query model holds the values it is given.
 */
final class OfflineMapServices {
    private static final String TAG = "OfflineMapServices";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private OfflineMapServices() {
    }

    /**
     * Returns the offline implementation of the given interface, or null if there is none.
     */
    static <T> T create(Class<T> clazz) {
        Object offline = null;
        if (clazz == IPoiSearch.class) {
            offline = new OfflinePoiSearch();
        } else if (clazz == IGeocodeSearch.class) {
            offline = new OfflineGeocodeSearch();
        } else if (clazz == IRouteSearch.class) {
            offline = new OfflineRouteSearch();
        } else if (clazz == IQuery.class) {
            offline = new OfflineQuery();
        } else {
            return null;
        }
        return clazz.cast(offline);
    }

    /**
     * A POI search that answers every search with an empty result and "no map service".
     */
    static final class OfflinePoiSearch implements IPoiSearch {
        private HwOnPoiSearchListener mListener;

        private HwQuery mQuery;

        @Override
        public void init(Context context) {
        }

        @Override
        public void init(Context context, HwQuery query) {
            mQuery = query;
        }

        @Override
        public void searchPOIAsyn() {
            final HwOnPoiSearchListener listener = mListener;
            HwNotePadLog.info(TAG, "no map service, POI search has no result");
            if (listener == null) {
                return;
            }
            final List<HwPoiItem> noItems = new ArrayList<>();
            MAIN_HANDLER.post(() -> listener.onPoiSearched(new HwPoiResult(noItems),
                    FeatureUtil.NO_MAP_SERVICE));
        }

        @Override
        public void setBound(HwSearchBound bound) {
        }

        @Override
        public void setOnPoiSearchListener(HwOnPoiSearchListener listener) {
            mListener = listener;
        }

        @Override
        public void setOnPoiSearchListener2(HwOnPoiSearchListener listener) {
            mListener = listener;
        }

        @Override
        public void setOnPoiSearchListener3(HwOnPoiSearchListener listener) {
            mListener = listener;
        }

        @Override
        public void setQuery(HwQuery query) {
            mQuery = query;
        }

        @Override
        public void setQuery(String keyword, String city) {
            mQuery = new HwQuery(keyword, city);
        }

        @Override
        public void setQuery(String keyword, String type, String city) {
            mQuery = new HwQuery(keyword, type, city);
        }

        HwQuery getQuery() {
            return mQuery;
        }
    }

    /**
     * A reverse-geocode search that answers with an empty result and "no map service".
     */
    static final class OfflineGeocodeSearch implements IGeocodeSearch {
        private HwOnGeocodeSearchListener mListener;

        @Override
        public void init(Context context) {
        }

        @Override
        public void getFromLocationAsyn(HwLatLonPoint latLonPoint, float radius, int language) {
            final HwOnGeocodeSearchListener listener = mListener;
            HwNotePadLog.info(TAG, "no map service, address lookup has no result");
            if (listener == null) {
                return;
            }
            MAIN_HANDLER.post(() -> listener.onRegeocodeSearched(new HwRegeocodeResult(null),
                    FeatureUtil.NO_MAP_SERVICE));
        }

        @Override
        public void setOnGeocodeSearchListener(HwOnGeocodeSearchListener listener) {
            mListener = listener;
        }
    }

    /**
     * A route search that answers with no route and "no map service".
     */
    static final class OfflineRouteSearch implements IRouteSearch {
        private HwOnRouteSearchListener mListener;

        @Override
        public void init(Context context) {
        }

        @Override
        public void calculateDriveRouteAsyn(HwLatLonPoint from, HwLatLonPoint to, int drivingMode,
                List<HwLatLonPoint> passBy, List<List<HwLatLonPoint>> avoidPolygons, String avoidRoad) {
            final HwOnRouteSearchListener listener = mListener;
            HwNotePadLog.info(TAG, "no map service, route search has no result");
            if (listener == null) {
                return;
            }
            MAIN_HANDLER.post(() -> listener.onDriveRouteSearched(null, FeatureUtil.NO_MAP_SERVICE));
        }

        @Override
        public void setRouteSearchListener(HwOnRouteSearchListener listener) {
            mListener = listener;
        }
    }

    /**
     * A POI query that holds its keyword, place and paging values.
     */
    static final class OfflineQuery implements IQuery {
        private String mKeyword;

        private String mCity;

        private String mCityCode;

        private String mBuilding;

        private boolean mIsCityLimit;

        private boolean mIsDistanceSort;

        private HwLatLonPoint mLocation;

        private int mPageNum;

        private int mPageSize;

        private Object mQuery = this;

        @Override
        public void init(String keyword, String cityCode) {
            mKeyword = keyword;
            mCityCode = cityCode;
        }

        @Override
        public void init(String keyword, String city, String cityCode) {
            mKeyword = keyword;
            mCity = city;
            mCityCode = cityCode;
        }

        @Override
        public Object getQuery() {
            return mQuery;
        }

        @Override
        public String getQueryString() {
            return mKeyword;
        }

        @Override
        public void setBuilding(String building) {
            mBuilding = building;
        }

        @Override
        public void setCityLimit(boolean cityLimit) {
            mIsCityLimit = cityLimit;
        }

        @Override
        public void setDistanceSort(boolean isDistanceSort) {
            mIsDistanceSort = isDistanceSort;
        }

        @Override
        public void setLocation(HwLatLonPoint latLonPoint) {
            mLocation = latLonPoint;
        }

        @Override
        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        @Override
        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        @Override
        public void setQuery(Object query) {
            mQuery = query == null ? this : query;
        }

        @Override
        public String toString() {
            return "OfflineQuery{" + mKeyword + ", " + mCity + ", " + mCityCode + ", " + mBuilding
                    + ", cityLimit=" + mIsCityLimit + ", distanceSort=" + mIsDistanceSort + ", at="
                    + mLocation + ", page=" + mPageNum + "/" + mPageSize + "}";
        }
    }
}
