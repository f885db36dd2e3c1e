/*
 * Describes a point-of-interest search query by forwarding keyword, city, location, paging and
 * sorting settings to an IQuery delegate looked up through FeatureUtil.getFeature. The delegate
 * wraps an inner query object, which getQuery exposes and setQuery replaces. equals and hashCode
 * are both defined on that inner object, so two HwQuery instances are equal when their inner
 * queries are. Without a delegate, every setter logs and does nothing; getQuery returns null
 * without logging, and getQueryString logs before returning null.
 */
package com.huawei.featurelayer.sharedfeature.map.services;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.IQuery;

import java.util.Objects;

public class HwQuery {
    private static final String TAG = "HwQuery";
    private IQuery mQuery;

    public HwQuery() {
        mQuery = FeatureUtil.getFeature(IQuery.class);
        if (mQuery == null) {
            HwNotePadLog.error(TAG, "default HwQuery construction error, mQuery is null");
        }
    }

    /**
     * If the lookup fails, the keyword and city code are dropped, so the resulting object carries
     * no criteria.
     */
    public HwQuery(String keyword, String cityCode) {
        mQuery = FeatureUtil.getFeature(IQuery.class);
        if (mQuery == null) {
            HwNotePadLog.error(TAG, "init HwQuery with two params error, mQuery is null");
            return;
        }
        mQuery.init(keyword, cityCode);
    }

    public HwQuery(String keyword, String city, String cityCode) {
        mQuery = FeatureUtil.getFeature(IQuery.class);
        if (mQuery == null) {
            HwNotePadLog.error(TAG, "init HwQuery with three params error, mQuery is null");
            return;
        }
        mQuery.init(keyword, city, cityCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HwQuery)) {
            return false;
        }
        HwQuery other = (HwQuery) o;
        // Comparison goes from outer to inner. Two delegates that are the same reference, or both
        // null, count as equal; if only one is null, or their classes differ, the queries are
        // unequal. The same steps then repeat on the inner query objects before falling back to
        // their own equals.
        IQuery thisQuery = this.mQuery;
        IQuery otherQuery = other.mQuery;
        if (thisQuery == otherQuery) {
            return true;
        }
        if (thisQuery == null || otherQuery == null) {
            return false;
        }
        if (thisQuery.getClass() != other.mQuery.getClass()) {
            return false;
        }
        if (this.mQuery.getQuery() == other.mQuery.getQuery()) {
            return true;
        }
        if (this.mQuery.getQuery() == null || other.mQuery.getQuery() == null) {
            return false;
        }
        if (this.mQuery.getQuery().getClass() != other.mQuery.getQuery().getClass()) {
            return false;
        }
        return this.mQuery.getQuery().equals(other.mQuery.getQuery());
    }

    public Object getQuery() {
        if (mQuery != null) {
            return mQuery.getQuery();
        }
        return null;
    }

    public String getQueryString() {
        if (mQuery != null) {
            return mQuery.getQueryString();
        }
        HwNotePadLog.error(TAG, "getQueryString error, mQuery is null");
        return null;
    }

    @Override
    public int hashCode() {
        // When both delegates are null, equals reports the instances as equal and both hash to 0
        // here, which keeps the two methods consistent.
        if (mQuery == null) {
            HwNotePadLog.error(TAG, "mQuery is null in hashCode");
            return 0;
        }
        // With one element, Objects.hash yields 31 plus that element's hash. For example, a null
        // inner query hashes to 31, and an inner query whose hash is 5 gives 36.
        return Objects.hash(new Object[]{mQuery.getQuery()});
    }

    public void setBuilding(String building) {
        if (mQuery != null) {
            mQuery.setBuilding(building);
        } else {
            HwNotePadLog.error(TAG, "setBuilding error, mQuery is null");
        }
    }

    public void setCityLimit(boolean cityLimit) {
        if (mQuery != null) {
            mQuery.setCityLimit(cityLimit);
        } else {
            HwNotePadLog.error(TAG, "setCityLimit error, mQuery is null");
        }
    }

    public void setDistanceSort(boolean isDistanceSort) {
        if (mQuery != null) {
            mQuery.setDistanceSort(isDistanceSort);
        } else {
            HwNotePadLog.error(TAG, "setDistanceSort error, mQuery is null");
        }
    }

    /**
     * A null point is logged and never forwarded, so this call leaves the delegate's location
     * untouched.
     */
    public void setLocation(HwLatLonPoint latLonPoint) {
        if (mQuery == null) {
            HwNotePadLog.error(TAG, "setLocation error, mQuery is null");
        } else if (latLonPoint != null) {
            mQuery.setLocation(latLonPoint);
        } else {
            HwNotePadLog.error(TAG, "setLocation error, parameters is null");
        }
    }

    public void setPageNum(int pageNum) {
        if (mQuery != null) {
            mQuery.setPageNum(pageNum);
        } else {
            HwNotePadLog.error(TAG, "setPageNum error, mQuery is null");
        }
    }

    public void setPageSize(int pageSize) {
        if (mQuery != null) {
            mQuery.setPageSize(pageSize);
        } else {
            HwNotePadLog.error(TAG, "setPageSize error, mQuery is null");
        }
    }

    public void setQuery(Object query) {
        if (mQuery != null) {
            mQuery.setQuery(query);
        } else {
            HwNotePadLog.error(TAG, "setQuery error, mQuery is null");
        }
    }
}
