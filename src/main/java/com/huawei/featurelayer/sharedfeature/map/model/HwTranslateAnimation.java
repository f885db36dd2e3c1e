/*
 * Wraps a translate animation whose behaviour lives in an ITranslateAnimation implementation
 * looked up through FeatureUtil.getFeature at construction. The constructors set the start point,
 * or the start and end points, and setDuration and setInterpolator configure the animation.
 * getTranslateAnimation hands back the built animation as a plain Object. When the lookup yields
 * null, every later call logs an error and does nothing, and getTranslateAnimation returns null.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import android.view.animation.Interpolator;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.ITranslateAnimation;

public class HwTranslateAnimation {
    private static final String TAG = "HwTranslateAnimation";
    private ITranslateAnimation mTranslateAnimation;

    /**
     * Unlike the other constructors, this one does not log a failed lookup; the null is reported
     * only once a method is called.
     */
    public HwTranslateAnimation() {
        mTranslateAnimation = FeatureUtil.getFeature(ITranslateAnimation.class);
    }

    public HwTranslateAnimation(HwLatLng latLng) {
        mTranslateAnimation = FeatureUtil.getFeature(ITranslateAnimation.class);
        if (mTranslateAnimation == null) {
            HwNotePadLog.error(TAG, "error, HwTranslateAnimation mTranslateAnimation is null");
            return;
        }
        mTranslateAnimation.setLatLng(latLng);
    }

    /**
     * Both points go to the delegate in one call, in from-to order.
     */
    public HwTranslateAnimation(HwLatLng fromLatLng, HwLatLng toLatLng) {
        mTranslateAnimation = FeatureUtil.getFeature(ITranslateAnimation.class);
        if (mTranslateAnimation == null) {
            HwNotePadLog.error(TAG, "error, HwTranslateAnimation mTranslateAnimation is null");
            return;
        }
        mTranslateAnimation.setLatLng(fromLatLng, toLatLng);
    }

    /**
     * Callers get an untyped Object and must cast it to whatever animation type the delegate
     * builds.
     */
    public Object getTranslateAnimation() {
        if (mTranslateAnimation == null) {
            HwNotePadLog.error(TAG, "error, getTranslateAnimation mTranslateAnimation is null");
            return null;
        }
        return mTranslateAnimation.getTranslateAnimation();
    }

    public void setDuration(long durationMS) {
        if (mTranslateAnimation == null) {
            HwNotePadLog.error(TAG, "error, setDuration mTranslateAnimation is null");
            return;
        }
        mTranslateAnimation.setDuration(durationMS);
    }

    public void setInterpolator(Interpolator value) {
        if (mTranslateAnimation == null) {
            HwNotePadLog.error(TAG, "error, setInterpolator mTranslateAnimation is null");
            return;
        }
        mTranslateAnimation.setInterpolator(value);
    }
}
