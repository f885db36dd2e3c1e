/*
 * Holds a point-of-interest search result in two independent parts: a list of HwPoiItem kept
 * locally, and an IPoiResult delegate that supplies the page count and the originating query. The
 * no-argument constructor looks the delegate up through FeatureUtil.getFeature and leaves the list
 * null. The list constructor leaves the delegate null until setIPoiResult provides one.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;

import java.util.List;

public class HwPoiResult {
    private static final String TAG = "HwPoiResult";
    private IPoiResult mPoiResult = null;
    private List<HwPoiItem> mPois;

    public HwPoiResult() {
        mPoiResult = FeatureUtil.getFeature(IPoiResult.class);
    }

    public HwPoiResult(List<HwPoiItem> pois) {
        mPois = pois;
    }

    public int getPageCount() {
        if (mPoiResult == null) {
            HwNotePadLog.error(TAG, "getPageCount error, mPoiResult is null");
            return 0;
        }
        return mPoiResult.getPageCount();
    }

    public List<HwPoiItem> getPois() {
        return mPois;
    }

    public HwQuery getQuery() {
        if (mPoiResult == null) {
            HwNotePadLog.error(TAG, "getQuery error, mPoiResult is null");
            return null;
        }
        return mPoiResult.getQuery();
    }

    /**
     * Objects that are not an IPoiResult, null included, are ignored, and the current delegate is
     * kept.
     */
    public void setIPoiResult(Object result) {
        if (result instanceof IPoiResult) {
            mPoiResult = (IPoiResult) result;
        }
    }

    /**
     * Needs a delegate first, either from the no-argument constructor or from setIPoiResult; the
     * raw result is then stored in that delegate.
     */
    public void setPoiResultInner(Object result) {
        if (mPoiResult == null) {
            HwNotePadLog.error(TAG, "setPoiResultInner error, mPoiResult is null");
            return;
        }
        mPoiResult.setPoiResult(result);
    }
}
