/*
 * Probes which stylus pen-kit capabilities the device offers and hands out recognition engines.
 * Most checks need the shared static context, which setPenEngineContext, isSupportEducation or
 * isSupportStylusTool store; until one of them runs with a non-null context, the checks return
 * false and the feature-list methods return empty maps. When Utils.isTenVersion reports true,
 * availability is tested by loading a feature through FeatureLoader; otherwise it falls back to
 * looking up the runtime package and, for recognition, its split names. Education feature lists
 * are delegated to HwStylusInterfaceManager only after isSupportEducation passes for the stored
 * context.
 */
package com.huawei.featurelayer.sharedfeature.stylus.engine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.featureframework.IFeature;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelection;
import com.huawei.featurelayer.sharedfeature.stylus.utils.Utils;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusView;
import com.huawei.penkit.impl.InnerKitManager;
import com.huawei.penkit.impl.adapter.HwStylusInterfaceManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HwEngineFactory {
    private static final String HUAWEI_PENKIT_FOR_EDUCATION_CLASS_NAME =
            "com.huawei.penkit.impl.adapter.HwStylusPaintImpl";
    private static final String HUAWEI_PENKIT_FOR_READER_VIEW_CLASS_NAME =
            "com.huawei.penkit.impl.adapter.HwStylusToolImpl";
    private static final String HUAWEI_PENKIT_INTERFACE_FUNCTION_CLASS_NAME =
            "com.huawei.penkit.impl.adapter.HwStylusInterfaceManager";
    private static final String HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME = "com.huawei.featurelayer.sharedfeature.stylus";
    /**
     * Used both as the empty capability mask and as the flags argument of getPackageInfo.
     */
    private static final int NOTHING_SUPPORT = 0;
    private static final String OCR_RECOGNIZE_FEATURE_NAME = "PenKitOcrRecg";
    private static final int PAINT_SUPPORT = 16;
    private static final String RECOGNIZE_FEATURE_NAME = "PenKitRecg";
    /**
     * Capability bits combined by checkEngineCapabilities; 1 and 16 do not overlap, so both can be
     * set in one result.
     */
    private static final int RECOGNIZE_SUPPORT = 1;
    private static final int SDK_VERSION_FOR_EDU = 1;
    private static final String TAG = "StylusSdk-" + HwEngineFactory.class.getSimpleName();
    /**
     * Shared by every static method and overwritten by each call that takes a context, so the last
     * context passed is the one all later checks use.
     */
    private static Context mContext;

    private HwEngineFactory() {
    }

    /**
     * Builds a bit mask from the two availability checks: recognition alone gives 1, paint alone
     * gives 16, both give 17 and neither gives 0.
     */
    public static int checkEngineCapabilities() {
        int requestSupport = NOTHING_SUPPORT;
        if (checkRecognizeEngineAvailable()) {
            requestSupport |= RECOGNIZE_SUPPORT;
        }
        if (checkPaintEngineAvailable()) {
            requestSupport |= PAINT_SUPPORT;
        }
        return requestSupport;
    }

    /**
     * Null arguments are rejected here before reaching Utils.checkFuntionValid; otherwise its
     * result is returned as is.
     */
    public static boolean checkFunctionValid(String pkgName, String funcName) {
        if (pkgName == null || funcName == null) {
            Log.e(TAG, "modName or funcName is null");
            return false;
        }
        return Utils.checkFuntionValid(pkgName, funcName);
    }

    /**
     * Performs the same null guard and the same delegate call as checkFunctionValid.
     */
    public static boolean checkFuntionValidForNotePad(String pkgName, String funcName) {
        if (pkgName == null || funcName == null) {
            Log.e(TAG, "modName or funcName is null");
            return false;
        }
        return Utils.checkFuntionValid(pkgName, funcName);
    }

    /**
     * Returns true when the selection feature can be loaded on the isTenVersion path, or when the
     * runtime package is installed on the other path.
     */
    public static boolean checkLassoAvailable() {
        IFeature feature;
        if (mContext == null) {
            Log.e(TAG, "checkLassoAvailable fail, context is null");
            return false;
        }
        if (Utils.isTenVersion(mContext)) {
            IHwSelection engine = null;
            try {
                feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwSelection.class.getCanonicalName());
                if (feature instanceof IHwSelection) {
                    engine = (IHwSelection) feature;
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "HwEngineFactory checkLasso error" + e.getMessage());
            }
            if (engine == null) {
                Log.d(TAG, "HwEngineFactory checkLasso is not available, get the IHwSelection is null !");
                return false;
            }
        } else if (!isHwStylusFeatureExist()) {
            return false;
        }
        return true;
    }

    /**
     * Follows the same two paths as checkLassoAvailable but probes the stylus view feature.
     */
    public static boolean checkPaintEngineAvailable() {
        IFeature feature;
        if (mContext == null) {
            Log.e(TAG, "checkPaintEngineAvailable fail, context is null");
            return false;
        }
        if (Utils.isTenVersion(mContext)) {
            IHwStylusView engine = null;
            try {
                feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwStylusView.class.getCanonicalName());
                if (feature instanceof IHwStylusView) {
                    engine = (IHwStylusView) feature;
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "HwEngineFactory checkPaintEngine error" + e.getMessage());
            }
            if (engine == null) {
                Log.d(TAG, "HwEngineFactory checkPaintEngine is not available, get the IHwStylusView is null !");
                return false;
            }
        } else if (!isHwStylusFeatureExist()) {
            return false;
        }
        return true;
    }

    /**
     * On the isTenVersion path a loadable IHwRecognizeEngine feature means available; on the other
     * path the runtime package must be installed and carry a split named PenKitRecg or
     * PenKitOcrRecg.
     */
    public static boolean checkRecognizeEngineAvailable() {
        IFeature feature;
        if (mContext == null) {
            Log.e(TAG, "checkRecognizeEngineAvailable fail, context is null");
            return false;
        }
        if (Utils.isTenVersion(mContext)) {
            IHwRecognizeEngine EngineOld = null;
            try {
                feature = FeatureLoader.loadFeature(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        IHwRecognizeEngine.class.getCanonicalName());
                if (feature instanceof IHwRecognizeEngine) {
                    EngineOld = (IHwRecognizeEngine) feature;
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "HwEngineFactory checkRecognizeEngine error" + e.getMessage());
            }
            if (EngineOld == null) {
                Log.d(TAG, "HwEngineFactory checkRecognizeEngineAvailable is not available");
                return false;
            }
        } else {
            PackageInfo packageInfo;
            PackageManager packageManager = mContext.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                        NOTHING_SUPPORT);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "getPackageInfo Exception" + e.getMessage());
                return false;
            }
            if (packageInfo == null) {
                return false;
            }

            String[] splitNames = packageInfo.splitNames;
            // A package with no splits yields false; the first matching split returns true at
            // once, so splits [base, PenKitOcrRecg] succeed on the second entry.
            if (splitNames != null) {
                for (String splitName : splitNames) {
                    Log.d(TAG, "splitName:" + splitName);
                    if (splitName.equals(RECOGNIZE_FEATURE_NAME) || splitName.equals(OCR_RECOGNIZE_FEATURE_NAME)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns an empty map unless both maps are non-empty and isSupportEducation passes for the
     * stored context; that call stores the context again and registers with InnerKitManager as a
     * side effect.
     */
    public static Map<Integer, Integer[]> compareSupportFeatureList(Map<Integer, Integer[]> first,
                                                                    Map<Integer, Integer[]> second) {
        Map hashMap = new HashMap(NOTHING_SUPPORT);
        if (first == null || second == null || first.size() == 0 || second.size() == 0 || !isSupportEducation(mContext)) {
            return hashMap;
        }
        if (HwStylusInterfaceManager.getInstance() == null) {
            Log.e(TAG, "HwStylusInterfaceManager getInstance() is null");
            return hashMap;
        }
        try {
            // Class.forName serves as a presence check: if the interface manager class cannot be
            // found, the empty map is returned instead of delegating.
            Class cls = Class.forName(HUAWEI_PENKIT_INTERFACE_FUNCTION_CLASS_NAME);
            return HwStylusInterfaceManager.getInstance().compareSupportFeatureList(first, second);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "HwStylusInterfaceManager not FOUND");
            return hashMap;
        }
    }

    /**
     * Creates a new engine on every call from the stored context, so each caller gets its own
     * instance; a null context is passed through unchanged.
     */
    public static synchronized HwRecognizeEngine getHwRecognizeEngine() {
        HwRecognizeEngine engine;
        synchronized (HwEngineFactory.class) {
            engine = new HwRecognizeEngine(mContext);
        }
        return engine;
    }

    /**
     * Returns an empty map unless education support is confirmed; otherwise asks the interface
     * manager for the list, passing 1.
     */
    public static Map<Integer, Integer[]> getSupportFeatureList() {
        Map hashMap = new HashMap(NOTHING_SUPPORT);
        if (!isSupportEducation(mContext)) {
            return hashMap;
        }
        if (HwStylusInterfaceManager.getInstance() == null) {
            Log.e(TAG, "HwStylusInterfaceManager getInstance() is null");
            return hashMap;
        }
        try {
            Class cls = Class.forName(HUAWEI_PENKIT_INTERFACE_FUNCTION_CLASS_NAME);
            return HwStylusInterfaceManager.getInstance().getSupportFeatureList(1);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "HwStylusInterfaceManager not FOUND");
            return hashMap;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * mapped to false, so true means the runtime package is present.
     */
    public static boolean isHwStylusFeatureExist() {
        if (mContext == null) {
            Log.e(TAG, "isHwStylusFeatureExist fail, context is null");
            return false;
        }
        try {
            if (mContext.getPackageManager().getPackageInfo(HUAWEI_PENKIT_RUNTIME_PACKAGE_NAME,
                    NOTHING_SUPPORT) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "HwStylusFeature is NOT installed on this device!");
            return false;
        }
    }

    /**
     * Stores the context for the other methods, then requires the runtime package, a loadable
     * HwStylusPaintImpl class with a public setMaxPages(int), and a non-null InnerKitManager.
     */
    public static boolean isSupportEducation(Context context) {
        if (context == null) {
            Log.e(TAG, "check isSupportEducation fail, context is null.");
            return false;
        }
        mContext = context;
        if (isHwStylusFeatureExist()) {
            try {
                Class cls = Class.forName(HUAWEI_PENKIT_FOR_EDUCATION_CLASS_NAME);
                Method method = cls.getMethod("setMaxPages", new Class[]{Integer.TYPE});
                if (method == null) {
                    return false;
                }
                Log.i(TAG, "education supported");
                if (InnerKitManager.getInstance() == null) {
                    Log.e(TAG, "InnerKitManager is null");
                    return false;
                }
                // Registration runs on every successful call, including the ones made indirectly
                // by getSupportFeatureList and compareSupportFeatureList.
                InnerKitManager.getInstance().registerFunction();
                return true;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HwStylusPaintImpl class not found.");
                return false;
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
                return false;
            }
        }
        Log.i(TAG, "HwStylusFeature is NOT installed on this device!");
        return false;
    }

    /**
     * Same probe as isSupportEducation but against HwStylusToolImpl and setPenType(int), and
     * without any InnerKitManager registration.
     */
    public static boolean isSupportStylusTool(Context context) {
        if (context == null) {
            Log.e(TAG, "check isSupportHwReader fail, context is null.");
            return false;
        }
        mContext = context;
        if (isHwStylusFeatureExist()) {
            try {
                Class cls = Class.forName(HUAWEI_PENKIT_FOR_READER_VIEW_CLASS_NAME);
                Method method = cls.getMethod("setPenType", new Class[]{Integer.TYPE});
                if (method == null) {
                    return false;
                }
                Log.i(TAG, "is empty supported");
                return true;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "HwStylusToolImpl class not found.");
                return false;
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "is empty not supported.");
                return false;
            }
        }
        Log.i(TAG, "HwStylusFeature is NOT installed on this device!");
        return false;
    }

    /**
     * A null context is logged but still stored, which makes the availability checks return false
     * until a non-null context is set.
     */
    public static void setPenEngineContext(Context context) {
        if (context == null) {
            Log.e(TAG, "setPenEngineContext fail, context is null");
        }
        mContext = context;
    }
}
