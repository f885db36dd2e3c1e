/*
 * Runs a point-of-interest search through an IPoiSearch delegate. Each constructor looks it up
 * with FeatureUtil.getFeature and initialises it with the Context, optionally together with a
 * starting HwQuery. Callers then set a query, a search bound and one of three listener variants,
 * and start the search with searchPOIAsyn. Every method simply forwards to the delegate, so the
 * class keeps no other state and any ordering rule belongs to the delegate. When the lookup
 * failed, each call logs an error and returns.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import android.content.Context;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.HwOnPoiSearchListener;
import com.huawei.featurelayer.sharedfeature.map.IPoiSearch;

public class HwPoiSearch {
    private static final String TAG = "HwPoiSearch";
    private IPoiSearch mPoiSearch;

    public HwPoiSearch(Context context) {
        mPoiSearch = FeatureUtil.getFeature(IPoiSearch.class);
        if (mPoiSearch != null) {
            mPoiSearch.init(context);
        } else {
            HwNotePadLog.error(TAG, "default construct error, mPoiSearch is null");
        }
    }

    /**
     * The query is passed to init without a null check, unlike in setQuery(HwQuery).
     */
    public HwPoiSearch(Context context, HwQuery query) {
        mPoiSearch = FeatureUtil.getFeature(IPoiSearch.class);
        if (mPoiSearch != null) {
            mPoiSearch.init(context, query);
        } else {
            HwNotePadLog.error(TAG, "construct with HwQuery error, mPoiSearch is null");
        }
    }

    /**
     * Nothing is returned here; any outcome has to come through a listener registered on the
     * delegate.
     */
    public void searchPOIAsyn() {
        if (mPoiSearch != null) {
            mPoiSearch.searchPOIAsyn();
        } else {
            HwNotePadLog.error(TAG, "searchPOIAsyn error, mPoiSearch is null");
        }
    }

    public void setBound(HwSearchBound bound) {
        if (mPoiSearch != null) {
            mPoiSearch.setBound(bound);
        } else {
            HwNotePadLog.error(TAG, "setBound error, mPoiSearch is null");
        }
    }

    /**
     * Listeners, null included, are forwarded unchecked; the three setters differ only in which
     * delegate method receives the listener.
     */
    public void setOnPoiSearchListener(HwOnPoiSearchListener listener) {
        if (mPoiSearch != null) {
            mPoiSearch.setOnPoiSearchListener(listener);
        } else {
            HwNotePadLog.error(TAG, "setOnPoiSearchListener error, mPoiSearch is null");
        }
    }

    public void setOnPoiSearchListener2(HwOnPoiSearchListener listener) {
        if (mPoiSearch != null) {
            mPoiSearch.setOnPoiSearchListener2(listener);
        } else {
            HwNotePadLog.error(TAG, "setOnPoiSearchListener2 error, mPoiSearch is null");
        }
    }

    public void setOnPoiSearchListener3(HwOnPoiSearchListener listener) {
        if (mPoiSearch != null) {
            mPoiSearch.setOnPoiSearchListener3(listener);
        } else {
            HwNotePadLog.error(TAG, "setOnPoiSearchListener3 error, mPoiSearch is null");
        }
    }

    public void setQuery(String keyword, String type, String city) {
        if (mPoiSearch != null) {
            mPoiSearch.setQuery(keyword, type, city);
        } else {
            HwNotePadLog.error(TAG, "setQuery error, mPoiSearch is null");
        }
    }

    public void setQuery(String keyword, String city) {
        if (mPoiSearch != null) {
            mPoiSearch.setQuery(keyword, city);
        } else {
            HwNotePadLog.error(TAG, "setQuery with two params error, mPoiSearch is null");
        }
    }

    /**
     * Unlike the string overloads, this one also refuses a null query, and it logs one message for
     * both failure cases.
     */
    public void setQuery(HwQuery query) {
        if (mPoiSearch != null && query != null) {
            mPoiSearch.setQuery(query);
        } else {
            HwNotePadLog.error(TAG, "setQuery with query param error, mPoiSearch or query is null");
        }
    }
}
