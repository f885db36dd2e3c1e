/*
 * Wraps one of two handwriting-recognition backends behind the IHwRecognizeEngine interface. The
 * constructor picks the backend once: when Utils.isTenVersion reports true it loads an
 * IHwRecognizeEngine through the feature framework, otherwise it builds an IRecgFeature bundle
 * through the pen kit's own FeatureLoader. Each method then forwards to whichever backend was set,
 * checking the IRecgFeature one first, and falls back to a logged error with an empty list, null
 * or -1 when neither was created, so callers must check those results.
 */
package com.huawei.featurelayer.sharedfeature.stylus.engine;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.featureframework.IFeature;
import com.huawei.featurelayer.sharedfeature.stylus.utils.Utils;
import com.huawei.stylus.penengine.feature.recg.IRecgFeature;

import java.util.Collections;
import java.util.List;

public class HwRecognizeEngine implements IHwRecognizeEngine {
    private static final String HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME = "com.huawei.featurelayer.sharedfeature.stylus";
    /**
     * Returned by setEngineLanguage only when no backend exists; values from a backend are passed
     * through unchanged.
     */
    private static final int SET_ERROR = -1;
    private static final String TAG = "StylusSdk-" + HwRecognizeEngine.class.getSimpleName();
    /**
     * Backend for the path where isTenVersion is false; stays null on the other path or when the
     * built feature is not an IRecgFeature.
     */
    private IRecgFeature mHwRecognizeEngine;
    /**
     * Backend for the isTenVersion path; at most one of the two fields is non-null after
     * construction.
     */
    private IHwRecognizeEngine mHwRecognizeEngineOld;

    /**
     * A null or mismatched feature is only logged, not thrown, so the object is still created and
     * the failure shows up later as fallback results from every method.
     */
    public HwRecognizeEngine(Context context) {
        IFeature feature;
        if (Utils.isTenVersion(context)) {
            if (this.mHwRecognizeEngine != null) {
                this.mHwRecognizeEngine = null;
            }
            if (this.mHwRecognizeEngineOld == null) {
                feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwRecognizeEngine.class.getCanonicalName());
                if (feature instanceof IHwRecognizeEngine) {
                    this.mHwRecognizeEngineOld = (IHwRecognizeEngine) feature;
                }
                if (this.mHwRecognizeEngineOld == null) {
                    Log.e(TAG, "mHwRecognizeEngineOld created failed !");
                }
            }
        } else {
            if (this.mHwRecognizeEngineOld != null) {
                this.mHwRecognizeEngineOld = null;
            }
            if (this.mHwRecognizeEngine == null) {
                // The instance returned here is not kept; the recognition feature comes from the
                // static builder call that follows.
                com.huawei.penkit.impl.feature.FeatureLoader.getInstance();
                com.huawei.stylus.penengine.feature.IFeature recgFeature =
                        com.huawei.penkit.impl.feature.FeatureLoader.buildRecgBundleFeature(context);
                if (recgFeature instanceof IRecgFeature) {
                    this.mHwRecognizeEngine = (IRecgFeature) recgFeature;
                }
                if (this.mHwRecognizeEngine == null) {
                    Log.e(TAG, "HwKitRecognizeEngine created failed !");
                }
            }
        }
    }

    @Override
    public void destory() {
        if (this.mHwRecognizeEngine != null) {
            this.mHwRecognizeEngine.destory();
        } else if (this.mHwRecognizeEngineOld != null) {
            this.mHwRecognizeEngineOld.destory();
        } else {
            Log.e(TAG, "HwRecognizeEngine destory error, mHwRecognizeEngine is null \uff01");
        }
    }

    @Override
    public List<RectF> getPixelRects(List<RectF> rectFS) {
        if (this.mHwRecognizeEngine != null) {
            return this.mHwRecognizeEngine.getPixelRects(rectFS);
        }
        if (this.mHwRecognizeEngineOld != null) {
            return this.mHwRecognizeEngineOld.getPixelRects(rectFS);
        }
        Log.e(TAG, "HwRecognizeEngine getPixelRects error, mHwRecognizeEngine is null \uff01");
        return Collections.emptyList();
    }

    @Override
    public String getRecognizeMode() {
        if (this.mHwRecognizeEngine != null) {
            return this.mHwRecognizeEngine.getRecognizeMode();
        }
        if (this.mHwRecognizeEngineOld != null) {
            return this.mHwRecognizeEngineOld.getRecognizeMode();
        }
        Log.e(TAG, "mHwRecognizeEngine not init");
        return null;
    }

    @Override
    public List<String> getSupportLanguages() {
        if (this.mHwRecognizeEngine != null) {
            return this.mHwRecognizeEngine.getSupportLanguages();
        }
        if (this.mHwRecognizeEngineOld != null) {
            return this.mHwRecognizeEngineOld.getSupportLanguages();
        }
        Log.e(TAG, "HwRecognizeEngine getSupportLanguages error, mHwRecognizeEngine is null \uff01");
        return Collections.emptyList();
    }

    @Override
    public void init(Context context, String config) {
        if (this.mHwRecognizeEngine != null) {
            this.mHwRecognizeEngine.init(context, config);
        } else if (this.mHwRecognizeEngineOld != null) {
            this.mHwRecognizeEngineOld.init(context, config);
        } else {
            Log.e(TAG, "HwRecognizeEngine init error, mHwRecognizeEngine is null !");
        }
    }

    @Override
    public String recognize(float[] xs, float[] ys, int[] strokeEnds) {
        if (this.mHwRecognizeEngine != null) {
            return this.mHwRecognizeEngine.recognize(xs, ys, strokeEnds);
        }
        if (this.mHwRecognizeEngineOld != null) {
            return this.mHwRecognizeEngineOld.recognize(xs, ys, strokeEnds);
        }
        Log.e(TAG, "HwRecognizeEngine recognize error, mHwRecognizeEngine is null \uff01");
        return null;
    }

    @Override
    public int setEngineLanguage(String language) {
        if (this.mHwRecognizeEngine != null) {
            return this.mHwRecognizeEngine.setEngineLanguage(language);
        }
        if (this.mHwRecognizeEngineOld != null) {
            return this.mHwRecognizeEngineOld.setEngineLanguage(language);
        }
        Log.e(TAG, "HwRecognizeEngine setEngineLanguage error, mHwRecognizeEngine is null \uff01");
        return SET_ERROR;
    }
}
