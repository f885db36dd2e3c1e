/*
 * A FrameLayout that hosts a map view supplied by a feature loaded at runtime through
 * FeatureLoader, and forwards view and lifecycle calls to it. The feature is looked up once, when
 * mTextureMapView is initialised. Each constructor asks the feature for a root view through the
 * matching init overload and adds that view as this layout's child. The hosting screen is expected
 * to relay its lifecycle events to onCreate, onResume, onPause, onSaveInstanceState, onLowMemory
 * and onDestroy. When no feature is loaded, every method logs an error and does nothing, and
 * getMap returns null.
 */
package com.huawei.featurelayer.sharedfeature.map;


import app.log.HwNotePadLog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.featureframework.IFeature;

public class HwTextureMapView extends FrameLayout {
    private static final String TAG = "HwTextureMapView";

    /**
     * Assigned by a field initializer, which runs after the FrameLayout super constructor and
     * before the rest of each constructor body, so all three constructors see either the loaded
     * feature or null.
     */
    private ITextureMapView mTextureMapView = getTextureMapView();

    public HwTextureMapView(Context context) {
        super(context);
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, init first mTextureMapView is null");
            return;
        }
        View view = mTextureMapView.init();
        addView(view);
    }

    /**
     * The instanceof test yields null both when nothing is loaded and when the loaded object does
     * not implement ITextureMapView.
     */
    private ITextureMapView getTextureMapView() {
        IFeature feature =
            FeatureLoader.loadFeature(
                "com.huawei.featurelayer.sharedfeature.map", ITextureMapView.class.getCanonicalName());
        return feature instanceof ITextureMapView ? (ITextureMapView) feature : null;
    }

    /**
     * Children passed to this overload go to the feature rather than into this layout; the
     * constructors instead call the one-argument addView, which attaches the feature's root view
     * to this layout directly.
     */
    public void addView(View view, LayoutParams layoutParams) {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, addView mTextureMapView is null");
            return;
        }
        mTextureMapView.addView(view, layoutParams);
    }

    /**
     * Returns null when no feature is loaded, so callers must check the result before using the
     * map.
     */
    public HwMap getMap() {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, getMap mTextureMapView is null");
            return null;
        }
        return mTextureMapView.getMap();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, onCreate mTextureMapView is null");
            return;
        }

        mTextureMapView.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        // A null field fails this instanceof test, so the release is skipped and the null branch
        // below logs instead.
        if (mTextureMapView instanceof IFeature) {
            FeatureLoader.releaseFeature(((IFeature) mTextureMapView));
        }
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, onDestroy mTextureMapView is null");
            return;
        }
        mTextureMapView.onDestroy();
    }

    public void onLowMemory() {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, onLowMemory mTextureMapView is null");
            return;
        }
        mTextureMapView.onLowMemory();
    }

    public void onPause() {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, onPause mTextureMapView is null");
            return;
        }
        mTextureMapView.onPause();
    }

    public void onResume() {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, onResume mTextureMapView is null");
            return;
        }
        mTextureMapView.onResume();
    }

    public final void onSaveInstanceState(Bundle outState) {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, onSaveInstanceState mTextureMapView is null");
            return;
        }
        mTextureMapView.onSaveInstanceState(outState);
    }

    public void onCreate(Context context, Bundle bundle) {
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, onCreate mTextureMapView is null");
            return;
        }
        mTextureMapView.onCreate(context, bundle);
    }

    public HwTextureMapView(Context context, AttributeSet attr) {
        super(context, attr);
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, init second mTextureMapView is null");
            return;
        }
        View view = mTextureMapView.init(attr);
        addView(view);
    }

    public HwTextureMapView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        if (mTextureMapView == null) {
            HwNotePadLog.error(TAG, "error, init third mTextureMapView is null");
            return;
        }
        View view = mTextureMapView.init(attr, defStyle);
        addView(view);
    }
}
