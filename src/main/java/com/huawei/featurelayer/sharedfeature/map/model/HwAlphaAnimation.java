/*
 * Wraps an alpha animation provided by a map feature obtained through FeatureUtil.getFeature. The
 * animation is configured through the setters, and getAlphaAnimation exposes the underlying
 * object. When the feature is missing, each method logs and either does nothing or returns null.
 */
package com.huawei.featurelayer.sharedfeature.map.model;

import android.view.animation.Interpolator;

import com.huawei.featurelayer.sharedfeature.map.FeatureUtil;
import com.huawei.featurelayer.sharedfeature.map.HwAnimationListener;
import app.log.HwNotePadLog;
import com.huawei.featurelayer.sharedfeature.map.IAlphaAnimation;

public class HwAlphaAnimation {
    private static final String TAG = HwTranslateAnimation.class.getSimpleName();

    /**
     * Set by a field initializer, which runs before either constructor body, so both constructors
     * see either the loaded feature or null.
     */
    private IAlphaAnimation mAlphaAnimation = FeatureUtil.getFeature(IAlphaAnimation.class);

    public HwAlphaAnimation()
    {
    }

    /**
     * The alpha range is passed on only when the feature loaded. Otherwise the object is left
     * unconfigured, and later calls only log.
     */
    public HwAlphaAnimation(float fromAlpha, float toAlpha) {
        if (mAlphaAnimation == null) {
            HwNotePadLog.error(TAG, "error, HwTranslateAnimation mTranslateAnimation is null");
            return;
        }
        mAlphaAnimation.setAlpha(fromAlpha,toAlpha);
    }


    public Object getAlphaAnimation() {
        if(mAlphaAnimation==null)
        {
            HwNotePadLog.error(TAG,"error, getAlphaAnimation mAlphaAnimation is null");
            return null;
        }

        return mAlphaAnimation.getAlphaAnimation();
    }

    public void setAnimationListener(HwAnimationListener listener)
    {
        if(mAlphaAnimation==null)
        {
            HwNotePadLog.error(TAG,"error, setDuration mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setAnimationListener(listener);
    }

    public void setDuration(long duration)
    {
        if(mAlphaAnimation==null)
        {
            HwNotePadLog.error(TAG,"error, setDuration mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator)
    {
        if(mAlphaAnimation==null)
        {
            HwNotePadLog.error(TAG,"error, setInterpolator mAlphaAnimation is null");
            return;
        }
        mAlphaAnimation.setInterpolator(interpolator);
    }

}
