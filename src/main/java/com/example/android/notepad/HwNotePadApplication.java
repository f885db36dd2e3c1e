package com.example.android.notepad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.WindowManager;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.BitmapLruCache;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.android.pc.HwPCManagerEx;
import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.featurelayer.sharedfeature.stylus.tools.IHwSelectionData;
import com.huawei.haf.application.BaseApplication;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's Application: holds the process-wide bitmap caches, the graffiti flags of open notes,
 * the lasso selection copied between handwriting views, the sync folders, and the device-mode and
 * feature checks that screens ask of the whole app.
 */
public class HwNotePadApplication extends BaseApplication {
    /** The map type of the mainland China map provider; other regions use 1. */
    public static final int MAP_TYPE_DEFAULT = 0;

    /** The map type of the map provider outside mainland China. */
    public static final int MAP_TYPE_GLOBAL = 1;

    private static final String TAG = "HwNotePadApplication";

    private static final String SYNC_UPLOAD_DIR = "sync_upload";

    private static final String SYNC_DOWNLOAD_DIR = "sync_download";

    private static final String MAP_FEATURE_PACKAGE = "com.huawei.featurelayer.sharedfeature.map";

    private static final String INSTANT_SHARE_PACKAGE = "com.huawei.android.instantshare";

    /**
     * A ConcurrentHashMap, because the flags are read and written from different threads. Nothing
     * in this class removes an entry, so the map grows with every note that is recorded.
     */
    private static final Map<String, Boolean> GRAFFITI_FLAGS = new ConcurrentHashMap<>();

    /**
     * The three cache fields are volatile so that double-checked locking works: a thread that sees
     * a non-null cache also sees it fully built.
     */
    private static volatile BitmapLruCache sBitmapCache;

    private static volatile BitmapLruCache sThumbnailCache;

    private static volatile BitmapLruCache sPrimaryCache;

    private static volatile boolean sMapFeatureInitialised;

    /**
     * volatile, so a selection stored on one thread is seen by the next reader on another thread.
     */
    private volatile IHwSelectionData lassoSelectInfo;

    // ---------------------------------------------------------------- caches

    /**
     * Returns the cache of attachment bitmaps shown in the editor.
     *
     * @return the cache
     */
    public static BitmapLruCache getBitmapCache() {
        // The first check avoids taking the lock once the cache exists. The second check, made
        // under the lock, stops two threads from each building a cache.
        if (sBitmapCache == null) {
            synchronized (HwNotePadApplication.class) {
                if (sBitmapCache == null) {
                    sBitmapCache = new BitmapLruCache();
                }
            }
        }
        return sBitmapCache;
    }

    /**
     * Returns the cache of the note list's thumbnails.
     *
     * @return the cache
     */
    public static BitmapLruCache getThumbnailCache() {
        if (sThumbnailCache == null) {
            synchronized (HwNotePadApplication.class) {
                if (sThumbnailCache == null) {
                    sThumbnailCache = new BitmapLruCache();
                }
            }
        }
        return sThumbnailCache;
    }

    /**
     * Returns the cache of first pictures (widgets, share previews, video frames).
     *
     * @return the cache
     */
    public static BitmapLruCache getPrimaryCache() {
        if (sPrimaryCache == null) {
            synchronized (HwNotePadApplication.class) {
                if (sPrimaryCache == null) {
                    sPrimaryCache = new BitmapLruCache();
                }
            }
        }
        return sPrimaryCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.createNotificationChannel(this);
        NotificationHelper.createNotificationChannelForGameMode(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // MODERATE and higher levels drop all three caches. Lower levels, such as UI_HIDDEN or
        // BACKGROUND, leave them filled.
        if (level >= TRIM_MEMORY_MODERATE) {
            getBitmapCache().evictAll();
            getThumbnailCache().evictAll();
            getPrimaryCache().evictAll();
        }
    }

    // ---------------------------------------------------------------- graffiti of open notes

    /**
     * Tells whether the note was last seen holding graffiti.
     *
     * @param noteUuid the note's uuid
     * @return true when it does
     */
    public static boolean hasGraffiti(String noteUuid) {
        if (TextUtils.isEmpty(noteUuid)) {
            return false;
        }
        Boolean flag = GRAFFITI_FLAGS.get(noteUuid);
        // An absent entry means false; the null check avoids unboxing null.
        return flag != null && flag;
    }

    /**
     * Records whether the note holds graffiti.
     *
     * @param noteUuid the note's uuid
     * @param hasGraffiti true when it does
     */
    public static void updateHasGraffiti(String noteUuid, boolean hasGraffiti) {
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        // false is stored too, so a note whose graffiti was removed reads false rather than
        // keeping an older true.
        GRAFFITI_FLAGS.put(noteUuid, hasGraffiti);
    }

    /**
     * Returns the lasso selection last copied in a handwriting view, to be pasted in another.
     *
     * @return the selection, or null
     */
    public IHwSelectionData getLassoSelectInfo() {
        return lassoSelectInfo;
    }

    /**
     * Keeps the copied lasso selection.
     *
     * @param data the selection, or null to drop it
     */
    public void setLassoSelectInfo(IHwSelectionData data) {
        lassoSelectInfo = data;
    }

    /**
     * Returns the display density (pixels per dp), used to size widget bitmaps.
     *
     * @return the density
     */
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    // ---------------------------------------------------------------- sync folders

    /**
     * Returns the folder whose files the cloud sync uploads, made when missing.
     *
     * @return the folder
     */
    public File getSyncUploadDir() {
        return ensureDir(new File(getFilesDir(), SYNC_UPLOAD_DIR));
    }

    /**
     * Returns the folder the cloud sync unpacks downloaded files into, made when missing.
     *
     * @return the folder
     */
    public File getSyncDownloadDir() {
        return ensureDir(new File(getFilesDir(), SYNC_DOWNLOAD_DIR));
    }

    /**
     * Empties the download folder before a new download is unpacked.
     */
    public void clearSyncDownloadDir() {
        clearDir(getSyncDownloadDir());
    }

    /**
     * Called when a note sync has ended: the files handed to the upload are no longer needed.
     */
    public void notifySyncEnd() {
        HwNotePadLog.info(TAG, "notifySyncEnd");
        clearDir(getSyncUploadDir());
    }

    /**
     * Called when the cloud sync is stopped: drops the files queued for upload and the half
     * unpacked download, so the next sync starts clean.
     */
    public void clearTasks() {
        HwNotePadLog.info(TAG, "clearTasks");
        clearDir(getSyncUploadDir());
        clearDir(getSyncDownloadDir());
    }

    private static File ensureDir(File dir) {
        // A failed mkdirs is only logged. The returned folder may not exist, and callers must cope
        // with that; clearDir simply finds nothing to list.
        if (!dir.exists() && !dir.mkdirs()) {
            HwNotePadLog.error(TAG, "cannot make ", dir.getName());
        }
        return dir;
    }

    private static void clearDir(File dir) {
        // listFiles gives null when the path is not a folder or cannot be read, so there is
        // nothing to clear. Only the contents are removed; the folder itself stays.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A sub-folder is emptied first because File.delete fails on a folder that is not
                // empty. A failed delete is logged and the loop carries on with the other files.
                clearDir(file);
            }
            if (!file.delete()) {
                HwNotePadLog.warn(TAG, "cannot delete ", file.getName());
            }
        }
    }

    // ---------------------------------------------------------------- device modes and features

    /**
     * Tells whether the current user is a guest.
     *
     * @param context any context
     * @return true for a guest user
     */
    public static boolean isGuestMode(Context context) {
        if (context == null) {
            return false;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null) {
            return false;
        }
        try {
            // isGuestUser is called through reflection. Any failure to find or call it counts as
            // "not a guest".
            Object isGuest = UserManager.class.getMethod("isGuestUser").invoke(userManager);
            return Boolean.TRUE.equals(isGuest);
        } catch (ReflectiveOperationException | RuntimeException e) {
            HwNotePadLog.warn(TAG, "isGuestMode unknown: ", e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Tells whether a pad is in its desktop (PC) mode.
     *
     * @return true in desktop mode
     */
    public static boolean isPadPcMode() {
        return HwPCManagerEx.isInWindowsCastMode();
    }

    /**
     * Tells whether the display shows a wide colour gamut.
     *
     * @return true when it does
     */
    public static boolean isWideColorGamutSupported() {
        return BaseApplication.isWideColorGamut();
    }

    /**
     * Tells whether the activity's window keeps out of the display cut-out by itself, so the
     * screen adds no notch padding.
     *
     * @param activity the activity
     * @return true when the window never draws into the cut-out
     */
    public static boolean isNotchAdaptationIgnored(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        return activity.getWindow().getAttributes().layoutInDisplayCutoutMode
                == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
    }

    /**
     * Tells whether sharing to nearby devices can be offered: the device-share service is
     * installed and agrees on a protocol version.
     *
     * @return true when the service is installed
     */
    public static boolean isSupportVersionNegotiation() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            // Only whether the package is installed is checked. Flags 0 ask for no extra package
            // details.
            context.getPackageManager().getPackageInfo(INSTANT_SHARE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns which map provider the location features use: {@link #MAP_TYPE_DEFAULT} in
     * mainland China, {@link #MAP_TYPE_GLOBAL} elsewhere.
     *
     * @param context any context
     * @return the map type
     */
    public static int getMapType(Context context) {
        // The property comes back upper-cased, or "" when it is unset or unreadable. Only then is
        // the first locale's country used.
        String region = readSystemProperty("ro.product.locale.region");
        if (TextUtils.isEmpty(region) && context != null) {
            region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        // For example, property "" with locale zh_CN gives "CN" and so MAP_TYPE_DEFAULT. "DE"
        // gives MAP_TYPE_GLOBAL, and so does a null context with no property.
        return "CN".equalsIgnoreCase(region) ? MAP_TYPE_DEFAULT : MAP_TYPE_GLOBAL;
    }

    /**
     * Starts the feature framework that hosts the map feature, once, when the map feature is
     * installed. Called after the user agreed to the location statement.
     *
     * @param context any context
     */
    public static void initMapFeatureIfNeeded(Context context) {
        // This fast check is made without the lock and repeated under it. A failed init leaves the
        // flag false, so the next call tries again.
        if (sMapFeatureInitialised || context == null) {
            return;
        }
        if (!BaseApplication.isAppEnabled(context, MAP_FEATURE_PACKAGE)) {
            HwNotePadLog.info(TAG, "map feature not installed");
            return;
        }
        Context app = context.getApplicationContext();
        // FeatureLoader.init takes an Application, so any other kind of application context is
        // skipped.
        if (!(app instanceof android.app.Application)) {
            return;
        }
        synchronized (HwNotePadApplication.class) {
            if (sMapFeatureInitialised) {
                return;
            }
            int result = FeatureLoader.init((android.app.Application) app);
            sMapFeatureInitialised = result == FeatureLoader.INIT_SUCCESS;
            HwNotePadLog.info(TAG, "initMapFeature result ", result);
        }
    }

    private static String readSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // SystemProperties.get(key, "") returns "" for an unset key, which getMapType treats
            // like no region.
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value instanceof String ? ((String) value).toUpperCase(Locale.ROOT) : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
