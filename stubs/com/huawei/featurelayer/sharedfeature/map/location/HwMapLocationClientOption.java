package com.huawei.featurelayer.sharedfeature.map.location;

/**
 * Stand-in for the map feature's HwMapLocationClientOption: the location mode and the
 * "one fix only" switch of a location request, held as given.
 */
public class HwMapLocationClientOption {
    private int mLocationMode;

    private boolean mIsOnceLocation;

    public HwMapLocationClientOption setLocationMode(int locationMode) {
        mLocationMode = locationMode;
        return this;
    }

    public int getLocationMode() {
        return mLocationMode;
    }

    public HwMapLocationClientOption setOnceLocation(boolean isOnceLocation) {
        mIsOnceLocation = isOnceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return mIsOnceLocation;
    }
}
