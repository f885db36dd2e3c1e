package com.huawei.featurelayer.sharedfeature.map.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the map feature's HwMarkerOptions: the settings of a marker to add to the map,
 * held as given; each setter returns this options object.
 */
public class HwMarkerOptions {
    private HwLatLng mPosition;

    private Bitmap mIcon;

    private float mAnchorU = 0.5f;

    private float mAnchorV = 1.0f;

    private String mTitle;

    private String mSnippet;

    private boolean mIsVisible = true;

    public HwMarkerOptions position(HwLatLng position) {
        mPosition = position;
        return this;
    }

    public HwLatLng getPosition() {
        return mPosition;
    }

    public HwMarkerOptions icon(Bitmap icon) {
        mIcon = icon;
        return this;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public HwMarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public HwMarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public HwMarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public HwMarkerOptions visible(boolean isVisible) {
        mIsVisible = isVisible;
        return this;
    }

    public boolean isVisible() {
        return mIsVisible;
    }
}
