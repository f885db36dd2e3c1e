/*
 * Wraps a map marker provided by a feature, either loaded through FeatureUtil.getFeature or passed
 * in. It forwards position, icon, anchor, visibility, info window, animation and removal calls to
 * that marker. Animation wrappers are handed over with setAnimation or setAlphaAnimation, while
 * startAnimation is a separate forwarded call. When no marker object is held, every method logs
 * under its own name and does nothing, returning null or false where a value is expected.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import android.graphics.Bitmap;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.IMarker;

/**
 * 地图上的图标类（标记）
 */
public class HwMarker {
    private static final String TAG = "HwMarker";

    /**
     * Null when the feature is unavailable or a null marker was passed in; every method checks it
     * first.
     */
    private IMarker mMarker;

    public HwMarker(){
        mMarker = FeatureUtil.getFeature(IMarker.class);
    }

    /**
     * Returns the provider's own marker object untyped, so callers must cast it to the type the
     * loaded feature uses.
     */
    public Object getMarker(){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, getMarker: mMarker is null");
            return null;
        }

        return mMarker.getMarker();
    }

    public HwLatLng getPosition(){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, getPosition: mMarker is null");
            return null;
        }

        return mMarker.getPosition();
    }

    public void hideInfoWindow(){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, hideInfoWindow: mMarker is null");
            return;
        }

        mMarker.hideInfoWindow();
    }

    /**
     * A false result also covers the no-marker case, so it cannot tell a hidden info window apart
     * from a missing marker.
     */
    public boolean isInfoWindowShown(){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, isInfoWindowShown: mMarker is null");
            return false;
        }

        return mMarker.isInfoWindowShown();
    }

    /**
     * After remove the wrapper still holds the marker object, so later calls are still forwarded
     * to it.
     */
    public void remove(){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, remove: mMarker is null");
            return;
        }

        mMarker.remove();
    }

    /**
     * Passes the HwAlphaAnimation wrapper itself rather than the object its getAlphaAnimation
     * returns.
     */
    public void setAlphaAnimation(HwAlphaAnimation alphaAnimation){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, setAlphaAnimation: mMarker is null");
            return;
        }

        mMarker.setAlphaAnimation(alphaAnimation);
    }

    public void setAnchor(float u,float v){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, setAnchor: mMarker is null");
            return;
        }

        mMarker.setAnchor(u, v);
    }

    public void setAnimation(HwTranslateAnimation translateAnimation){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, setAnimation: mMarker is null");
            return;
        }

        mMarker.setAnimation(translateAnimation);
    }

    /**
     * 在地图上为 Marker 设置图标
     *
     * @param bitmap 标记图标
     */
    public void setIcon(Bitmap bitmap){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, setIcon: mMarker is null");
            return;
        }

        mMarker.setIcon(bitmap);
    }

    public void setPosition(HwLatLng position){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, setPosition: mMarker is null");
            return;
        }

        mMarker.setPosition(position);
    }

    public void setPositionByPixels(int x, int y){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, setPositionByPixels: mMarker is null");
            return;
        }

        mMarker.setPositionByPixels(x, y);

    }

    public void setVisible(boolean isVisible){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, setVisible: mMarker is null");
            return;
        }

        mMarker.setVisible(isVisible);
    }

    public void showInfoWindow(){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, showInfoWindow: mMarker is null");
            return;
        }

        mMarker.showInfoWindow();
    }

    public void startAnimation(){
        if (mMarker == null){
            HwNotePadLog.error(TAG,"error, startAnimation: mMarker is null");
            return;
        }

        mMarker.startAnimation();
    }

    /**
     * Stores the given marker without a null check; a null marker leaves every method on its
     * log-and-return path.
     */
    public HwMarker(IMarker marker){
        mMarker = marker;
    }

}
