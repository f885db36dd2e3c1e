package com.huawei.featurelayer.sharedfeature.map.services;

/**
 * Stand-in for the map feature's HwPoiItem: one point of interest of a search result (title,
 * address line and position), held as given.
 */
public class HwPoiItem {
    private final String mTitle;

    private final String mSnippet;

    private final HwLatLonPoint mPoint;

    public HwPoiItem(String title, String snippet, HwLatLonPoint point) {
        mTitle = title;
        mSnippet = snippet;
        mPoint = point;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public HwLatLonPoint getLatLonPoint() {
        return mPoint;
    }

    /**
     * Latitude of the point, 0 when the item has none.
     */
    public double getLatitude() {
        return mPoint == null ? 0.0 : mPoint.getLatitude();
    }

    /**
     * Longitude of the point, 0 when the item has none.
     */
    public double getLongitude() {
        return mPoint == null ? 0.0 : mPoint.getLongitude();
    }
}
