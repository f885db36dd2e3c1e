package com.huawei.featurelayer.featureframework;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;

import com.huawei.featurelayer.featureframework.view.FeatureFrameworkDownloaderActivity;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tool class used to load feature.
 *
 * <p class="note">All public calls are guarded by a common lock. {@link #gc()} runs its work
 * on a separate thread and returns immediately.
 */
public final class FeatureLoader {
    /**
     * Used to specify not do the actual decompression.
     */
    private static final int DECOMPRESS_DELAY_MILLIS = -1;

    /**
     * Flag represents {@link #init(Application)} failed.
     */
    public static final int INIT_FAIL = -1;

    /**
     * Flag represents {@link #init(Application)} success.
     */
    public static final int INIT_SUCCESS = 0;

    static final String TAG = "FLTAG.FL";

    private static final String FEATURE_FRAMEWORK_ENTRY_CLASS =
            "com.huawei.featurelayer.featureframework.FeatureEntry";

    private static final String FEATURE_FRAMEWORK_ENTRY_METHOD = "connect";

    private static final String SYS_FEATURE_LOADER =
            "com.huawei.featurelayer.HwFeatureLoader";

    /**
     * This lock is used to protect the shared instance and its {@link IFeatureFramework}.
     */
    private static final Object LOCK = new Object();

    private static FeatureLoader sInstance = null;

    private Context mContext = null;

    private IFeatureFramework mFeatureFramework = null;

    private FeatureLoader(Context context) {
        mContext = context;
    }

    /**
     * Invoke this method in the {@link android.app.Application#attachBaseContext(Context)}.
     *
     * <p class="note">
     * After it return, feature you want to load may not be ready to use. Call
     * {@link #isFeatureExist(String)} to find out if the specified feature is ready to use,
     * or just call {@link #loadFeature(String, String)}.
     */
    public static void attachBaseContext(Application app) {
        attachBaseContextAsync(app, DECOMPRESS_DELAY_MILLIS);
    }

    /**
     * Invoke this method in the
     * {@link android.app.Application#attachBaseContext(Context)}.
     *
     * <p class="note">
     * Hooks the instrumentation and handler, then asks the decompression to copy all
     * features to the cache.
     *
     * @param delayMillis The delay time in millisecond passed on to the decompression.
     */
    public static void attachBaseContextAsync(Application app, long delayMillis) {
        InstrumentationHooker.hookInstrumentationAndHandler(app);
        FeatureDecompression.newInstance(app).copyAllFeaturesToCache(delayMillis);
    }

    /**
     * Create a {@link IFeatureFramework} instance.
     *
     * @param isNeedFeedback Flag representing whether it needs to interact with UI.
     */
    private IFeatureFramework create(Boolean isNeedFeedback) {
        // The fast path returns a cached framework, so the boot and package-manager lookups run at
        // most until one of them succeeds; a failed attempt is retried on the next call.
        synchronized (LOCK) {
            if (mFeatureFramework != null) {
                return mFeatureFramework;
            }
            // Only a package-manager failure is kept for the dialog, because the boot path is a
            // fallback-first attempt and its failure alone does not mean the framework is missing.
            FeatureException exception = null;
            try {
                mFeatureFramework = createByBoot();
            } catch (FeatureException e) {
                Log.i(TAG, "CreateByBoot FeatureException" + e);
            }
            if (mFeatureFramework == null) {
                try {
                    mFeatureFramework = createByPms();
                } catch (FeatureException e) {
                    exception = e;
                    Log.i(TAG, "CreateByPms FeatureException" + e);
                }
            }

            boolean result = (mFeatureFramework != null);

            Log.i(TAG, "init for " + mContext.getPackageName() + " success ? " + result);
            // The dialog shows only for the asynchronous init path (isNeedFeedback true);
            // synchronous callers such as loadFeature pass false and just get null.
            if (exception != null && isNeedFeedback) {
                // Bit 2 of mCause selects the "download failed" variant of the dialog; any other
                // cause shows the default variant.
                boolean isDownloadedFailed = ((exception.mCause & 2) != 0);
                FeatureFrameworkDownloaderActivity.startDownloadedDialog(mContext, isDownloadedFailed);
            }
            return mFeatureFramework;
        }
    }

    /**
     * Create IFeatureFramework async, and return immediate.
     *
     * @return INIT_SUCCESS always, the creation itself runs on another thread.
     */
    private int createAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread gets a Looper because the feedback dialog and framework
                // creation may need one; prepare is skipped if one already exists to avoid an
                // exception from preparing twice.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                create(true);
            }
        }, "FeatureLoader").start();
        // The result of the background creation is not reported here; callers learn it later from
        // isFeatureExist or loadFeature returning false or null.
        return INIT_SUCCESS;
    }

    /**
     * Loads the framework through the system feature loader.
     */
    private IFeatureFramework createByBoot() {
        try {
            ClassLoader classLoader = FeatureLoader.class.getClassLoader();
            if (classLoader == null) {
                Log.w(TAG, "createByBoot classLoader is null");
                return null;
            }
            Class<?> clazz;
            try {
                clazz = classLoader.loadClass(SYS_FEATURE_LOADER);
            } catch (ClassNotFoundException e) {
                // A missing system loader class becomes a FeatureException with cause 1 so
                // create() can fall through to the package-manager path.
                throw new FeatureException(1, "createByBoot not exist", e);
            }
            Method method = clazz.getDeclaredMethod("loadFeatureFramework", Context.class);
            Object framework = method.invoke(null, mContext);
            if (framework instanceof IFeatureFramework) {
                return (IFeatureFramework)framework;
            }
        } catch (InvocationTargetException e) {
            Throwable targetEx = e.getTargetException();
            Log.w(TAG, "createByBoot targetEx" + targetEx);
            // Only a FeatureException thrown inside the loader is propagated; every other failure
            // is logged and turned into a null result.
            if (targetEx instanceof FeatureException) {
                throw (FeatureException)targetEx;
            }
        } catch (Exception e) {
            Log.w(TAG, "createByBoot Exception:" + e.getClass());
        } catch (Throwable t) {
            Log.w(TAG, "createByBoot Throwable:" + t);
        }
        return null;
    }

    /**
     * Loads the framework from the installed framework package.
     */
    private IFeatureFramework createByPms() {
        Log.i(TAG, "createByPms");
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    "com.huawei.featurelayer.featureframework", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "feature framework not fount");
            // Cause 1 marks the framework package as not installed; create() passes this on to the
            // feedback dialog.
            throw new FeatureException(1, "createByPms not exist", e);
        }

        ClassLoader parentClassLoader = FeatureLoader.class.getClassLoader();
        // The parent is this class's loader so the loaded framework shares the IFeatureFramework
        // and IFeature types; otherwise the instanceof check below would fail.
        PathClassLoader pathClassLoader = new PathClassLoader(applicationInfo.publicSourceDir,
                applicationInfo.nativeLibraryDir, parentClassLoader);
        try {
            Class<?> clazz = pathClassLoader.loadClass(FEATURE_FRAMEWORK_ENTRY_CLASS);
            Method method = clazz.getDeclaredMethod(FEATURE_FRAMEWORK_ENTRY_METHOD, Context.class);
            Object framework = method.invoke(null, mContext);
            if (framework instanceof IFeatureFramework) {
                return (IFeatureFramework)framework;
            }
        } catch (InvocationTargetException e) {
            Throwable targetEx = e.getTargetException();
            if (targetEx instanceof FeatureException) {
                throw (FeatureException)targetEx;
            }
        } catch (Exception e) {
            Log.e(TAG, "createByPms Exception:", e);
        } catch (Throwable t) {
            Log.w(TAG, "createByPms Throwable:" + t);
        }
        Log.w(TAG, "createByPms IFeatureFramework is null");
        return null;
    }

    private static void decompressFeatureIfNeeded(String featureApk) {
        FeatureDecompression instance = FeatureDecompression.getInstance();
        // Decompression is only attempted after attachBaseContextAsync has created the
        // FeatureDecompression instance; a null package name is skipped.
        if (instance == null || featureApk == null) {
            return;
        }
        instance.copyOneFeatureByPkg(featureApk);
    }

    /**
     * Forced do GC.
     *
     * <p class="note">
     * The GC runs on a new thread, so this call returns immediately.
     */
    public static void gc() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Two passes of gc, finalization, gc with a one-second pause let objects freed by
                // finalizers be collected in the following pass.
                for (int i = 0; i < 2; i++) {
                    Runtime.getRuntime().gc();
                    System.runFinalization();
                    Runtime.getRuntime().gc();
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "gc InterruptedException");
                    }
                }
            }
        }).start();
    }

    @Deprecated
    public static LayoutInflater getFeatureLayoutInflater(String featureApk) {
        IUiController ui = getUiController();
        if (ui == null) {
            return null;
        }
        return ui.getFeatureLayoutInflater(featureApk);
    }

    @Deprecated
    public static Resources getFeatureResources(String featureApk) {
        IUiController ui = getUiController();
        if (ui == null) {
            return null;
        }
        return ui.getFeatureResources(featureApk);
    }

    static IUiController getUiController() {
        synchronized (LOCK) {
            // Unlike the other accessors this never triggers creation; it returns null until init
            // has finished building the framework.
            if (sInstance == null || sInstance.mFeatureFramework == null) {
                return null;
            }
            IFeature ui = sInstance.mFeatureFramework.loadFeature(
                    "com.huawei.featurelayer.featureframework",
                    IUiController.class.getCanonicalName());
            if (ui instanceof IUiController) {
                return (IUiController)ui;
            }
            return null;
        }
    }

    /**
     * Initialize feature loader.
     *
     * <p class="note">
     * The framework is created on a separate thread; this call returns immediately.
     *
     * @param app The application context.
     * @return {@link #INIT_SUCCESS} means succeed to init, {@link #INIT_FAIL} means fail to init.
     */
    public static int init(Application app) {
        synchronized (LOCK) {
            if (app == null) {
                Log.w(TAG, "init app is null");
                return INIT_FAIL;
            }
            if (sInstance == null) {
                // The instance is created once and keeps the first Application passed in; later
                // calls with a different app reuse it.
                sInstance = new FeatureLoader(app);
            }
            if (sInstance.mFeatureFramework != null) {
                return INIT_SUCCESS;
            }
            return sInstance.createAsync();
        }
    }

    /**
     * Check if the specified feature exist.
     *
     * @param featureApk The package name of the feature you want to query for existence.
     * @return true if the feature exist, false otherwise.
     */
    public static boolean isFeatureExist(String featureApk) {
        synchronized (LOCK) {
            // create(false) may block the caller under the lock while the framework loads, which
            // is why the first call can take long.
            if (sInstance == null || (sInstance.create(false) == null)) {
                Log.i(TAG, "isFeatureExist instance or feature framework is null");
                return false;
            }
            // The feature is copied to the cache before the existence check so a feature still
            // packed in the APK is reported and loaded correctly.
            decompressFeatureIfNeeded(featureApk);
            return sInstance.mFeatureFramework.isFeatureExist(featureApk);
        }
    }

    /**
     * Load a feature using the given package name and class name.
     *
     * <p class="note">
     * If it is called for the first time, it may take long time to return.
     *
     * @param featureApk The package name of the feature you want to load.
     * @param featureName The full class name of the root entry of the feature you want to load.
     * @return The root entry object in the feature.
     */
    public static IFeature loadFeature(String featureApk, String featureName) {
        synchronized (LOCK) {
            if (sInstance == null || sInstance.create(false) == null) {
                Log.i(TAG, "loadFeature instance or feature framework is null");
                return null;
            }
            decompressFeatureIfNeeded(featureApk);
            return sInstance.mFeatureFramework.loadFeature(featureApk, featureName);
        }
    }

    /**
     * Release resource taken by {@code FeatureFramework}.
     *
     * @return {@link #INIT_SUCCESS} means succeed to release, other values mean failed
     * to release.
     */
    public static int release() {
        synchronized (LOCK) {
            // A missing instance or framework counts as already released and reports success.
            if (sInstance == null || sInstance.mFeatureFramework == null) {
                Log.i(TAG, "release instance is already null");
                return INIT_SUCCESS;
            }
            if (sInstance.mFeatureFramework == null) {
                Log.i(TAG, "release mFeatureFramework is already null");
                sInstance = null;
                return INIT_SUCCESS;
            }
            int result = sInstance.mFeatureFramework.releaseFeature(sInstance.mFeatureFramework);
            // State is cleared only on success, so a failed release leaves the framework usable
            // and a retry possible.
            if (result == INIT_SUCCESS) {
                sInstance.mFeatureFramework = null;
                sInstance.mContext = null;
                sInstance = null;
            }
            return result;
        }
    }

    /**
     * Release resource taken by the given feature.
     *
     * @param feature The root entry object in the feature.
     * @return {@link #INIT_SUCCESS} means succeed to release, other values mean failed
     * to release.
     */
    public static int releaseFeature(IFeature feature) {
        synchronized (LOCK) {
            // Releasing with no framework available is treated as success; this may still try to
            // create the framework first.
            if (sInstance == null || sInstance.create(false) == null) {
                Log.i(TAG, "releaseFeature instance or feature framework is null");
                return INIT_SUCCESS;
            }
            return sInstance.mFeatureFramework.releaseFeature(feature);
        }
    }
}
