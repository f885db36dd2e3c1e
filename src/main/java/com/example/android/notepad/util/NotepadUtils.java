package com.example.android.notepad.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.icu.text.MeasureFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.UserManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.Noteable;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

/**
 * The app's shared helpers: contexts and preferences, layout direction and accessibility, theme
 * colours and dimensions, safe activity starts, number parsing, time formatting, window styling and
 * the process-wide flags that the editor and the lists share.
 */
public final class NotepadUtils {
    /** The line break that the editor inserts between blocks. */
    public static final String LINE_BREAK = "\n";

    /** The new-line character the rich-text code searches for and inserts. */
    public static final String NEWLINE_CHAR = "\n";

    /** What a rich-text block appends so that it ends its own line. */
    public static final String PLACEHOLDER = "\n";

    /** Whether extra diagnostics are shown. */
    public static final boolean DEBUG = false;

    /** Whether the device reports itself as a tablet (the build characteristics property). */
    public static final boolean IS_TABLET = "tablet".equals(readSystemProperty("ro.build.characteristics"));

    /** Read-only flags that several callers read and then ignore; they stay false. */
    public static boolean instance;

    public static boolean cacheFlag;

    public static boolean cachedFlag;

    public static boolean sIsEnabled;

    public static boolean isInit;

    public static boolean isCnRegion;

    public static boolean ignoreMultiWindow;

    public static boolean sIgnoreMultiWindowFit;

    public static boolean isSplitLayoutEnabled;

    private static final String TAG = "NotepadUtils";

    /** The preference file of the handwriting, graffiti and quick-note settings. */
    private static final String PREFS_NAME = "com.android.notepad";

    /** The settings key under which the count of pending alerts (0 or 1) is published. */
    private static final String KEY_TO_BE_ALERT = "notepad_to_be_alert_status";

    /**
     * The same key is used in the notes and the to-do preference files; saveSelectedTagUuid picks
     * the file.
     */
    private static final String KEY_SELECTED_TAG = "tagUuid";

    /**
     * Action of the broadcast that notifyRecordingStateChanged limits to this package.
     */
    private static final String ACTION_RECORDING_STATE_CHANGED = "com.huawei.notepad.action.RECORDING_STATE_CHANGED";

    /**
     * Used both as the name of the preference file and as the key inside it when no preferences
     * are passed in.
     */
    private static final String KEY_WATERMARK = "addWatermarkContent";

    /**
     * Set once the device-protected database has been found, so needSyncData answers true only one
     * time.
     */
    private static final String KEY_DE_DATA_SYNCED = "de_data_synced";

    /** The notes database, which older versions kept in device-protected storage. */
    private static final String DE_DATABASE_NAME = "note_pad.db";

    /** Height of one page tile of the 1000-unit-wide handwriting canvas, in canvas units. */
    private static final int PAGE_UNIT_HEIGHT = 1414;

    private static final int DEFAULT_IMAGE_COUNT = 1;

    /**
     * In dp; getThumbSizeDp turns it into pixels and returns it unchanged without a context.
     */
    private static final int THUMB_SIZE_DP = 48;

    /**
     * Scales from 1.75 up count as large; DeviceUtils.isFontScaleOverLimit uses the same number
     * but strictly above it.
     */
    private static final float LARGE_FONT_SCALE = 1.75f;

    /**
     * From 2.0 up the scale counts as huge, level 2 of getFontScaleLevel.
     */
    private static final float EXTRA_LARGE_FONT_SCALE = 2.0f;

    /**
     * Shared threshold of the wide-window, tablet and split-width checks; 600 dp itself counts as
     * wide.
     */
    private static final int LARGE_SCREEN_WIDTH_DP = 600;

    /**
     * Two clicks closer than this count as one in isNotFastClick.
     */
    private static final long FAST_CLICK_INTERVAL = 500L;

    private static final int SECONDS_PER_MINUTE = 60;

    private static final int SECONDS_PER_HOUR = 3600;

    /**
     * The flags below are volatile so a write on one thread is seen by a read on any other; each
     * is only ever set or read whole, never updated in place.
     */
    private static volatile boolean sFromLockScreen;

    private static volatile boolean sFinishAffinity;

    private static volatile boolean sRestartList;

    private static volatile boolean sStartedWithParams;

    private static volatile boolean sHasLaunchParams;

    private static volatile boolean sHomeKeyPressed;

    private static volatile boolean sNeedRefresh;

    private static volatile boolean sTodoDataChanged;

    private static volatile boolean sDrawing;

    /**
     * Not volatile: it is read and written only inside the synchronized isNotFastClick.
     */
    private static long sLastClickTime;

    private NotepadUtils() {
    }

    // ---------------------------------------------------------------- contexts and preferences

    /**
     * Returns the application context behind the given context, the one the app's preference
     * files are opened from.
     *
     * @param context any context
     * @return the application context, the context itself when it has none, or null
     */
    public static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        // A null application context falls back to the context itself.
        return app != null ? app : context;
    }

    /**
     * Returns a context that carries the app's theme, for inflating and resolving theme
     * attributes outside an activity.
     *
     * @param context any context
     * @return the context when it already has a theme, else a themed wrapper; null for null
     */
    public static Context getThemedContext(Context context) {
        if (context == null) {
            return null;
        }
        // Activities and theme wrappers already carry a theme, so they are returned as they are.
        if (context instanceof ContextThemeWrapper || context instanceof Activity) {
            return context;
        }
        // 0 means the application sets no theme in its manifest; the device-default day/night
        // theme is used then.
        int theme = context.getApplicationInfo() != null ? context.getApplicationInfo().theme : 0;
        if (theme == 0) {
            theme = android.R.style.Theme_DeviceDefault_DayNight;
        }
        // A new wrapper is made on every call; nothing is cached.
        return new ContextThemeWrapper(context, theme);
    }

    /**
     * Opens a preference file of the app.
     *
     * @param context any context
     * @param name the file name
     * @return the preferences, or empty when there is no context or name
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context, String name) {
        Context app = getAppContext(context);
        // No context or an empty name gives an empty Optional instead of opening a file.
        if (app == null || TextUtils.isEmpty(name)) {
            return Optional.empty();
        }
        // Opened from the application context, so the file does not depend on which context the
        // caller holds.
        return Optional.ofNullable(app.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    private static SharedPreferences settingsPrefs(Context context) {
        // Null when there is no context; callers then return their default or do nothing.
        return getSharedPreferences(context, PREFS_NAME).orElse(null);
    }

    /**
     * Reads an int of the app's handwriting and quick-note settings.
     *
     * @param context any context
     * @param key the key
     * @param defaultValue the value when none is stored
     * @return the stored value or the default
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = settingsPrefs(context);
        // A null key is treated like a missing value.
        if (prefs == null || key == null) {
            return defaultValue;
        }
        try {
            // A value of another type stored under the key throws ClassCastException; that is
            // logged and the default returned.
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            HwNotePadLog.warn(TAG, "getInt: not an int: ", key);
            return defaultValue;
        }
    }

    /**
     * Reads an int of the app's settings, 0 when none is stored.
     *
     * @param context any context
     * @param key the key
     * @return the stored value or 0
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * Stores an int of the app's handwriting and quick-note settings.
     *
     * @param context any context
     * @param key the key
     * @param value the value
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = settingsPrefs(context);
        if (prefs != null && key != null) {
            // apply() writes to disk in the background; a read right after already sees the new
            // value from memory.
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Stores a boolean of the app's settings.
     *
     * @param context any context
     * @param key the key
     * @param value the value
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = settingsPrefs(context);
        if (prefs != null && key != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Stores the folder (tag) last chosen in the notes or the to-do list, where the folder pop-up
     * reads it back.
     *
     * @param context any context
     * @param tagUuid the folder's uuid
     * @param isNote true for the notes list, false for the to-do list
     */
    public static void saveSelectedTagUuid(Context context, String tagUuid, boolean isNote) {
        // notepad_sp for notes, task_sp for to-dos, under the same key. A null uuid removes the
        // key, and without a context nothing is stored.
        getSharedPreferences(context, isNote ? "notepad_sp" : "task_sp")
                .ifPresent(prefs -> prefs.edit().putString(KEY_SELECTED_TAG, tagUuid).apply());
    }

    /**
     * Publishes whether reminders are waiting (1) or not (0) in the system settings; without the
     * right to write them it is only logged.
     *
     * @param context any context
     * @param status 1 when alerts are pending, else 0
     */
    public static void saveToBeAlertStatus(Context context, int status) {
        if (context == null) {
            return;
        }
        try {
            // Writing system settings needs the right to change them; a SecurityException or a
            // rejected value is only logged.
            Settings.System.putInt(context.getContentResolver(), KEY_TO_BE_ALERT, status);
        } catch (SecurityException | IllegalArgumentException e) {
            HwNotePadLog.warn(TAG, "saveToBeAlertStatus not allowed: ", e.getMessage());
        }
    }

    /**
     * Returns the stored watermark text.
     *
     * @param context any context
     * @param prefs the watermark preferences
     * @return the text, "" when none
     */
    public static String getWatermarkContent(Context context, SharedPreferences prefs) {
        SharedPreferences source = prefs;
        // Without passed-in preferences the file named after the key is opened.
        if (source == null) {
            source = getSharedPreferences(context, KEY_WATERMARK).orElse(null);
        }
        if (source == null) {
            return "";
        }
        String text = source.getString(KEY_WATERMARK, "");
        // Callers always get a string, never null.
        return text == null ? "" : text;
    }

    /**
     * Returns the app's private data directory.
     *
     * @param context any context
     * @return its path, "" without a context
     */
    public static String getDataDirPath(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return "";
        }
        return context.getApplicationInfo().dataDir;
    }

    /**
     * Returns the app's files directory.
     *
     * @param context any context
     * @return its path, "" without a context
     */
    public static String getAppFilesDir(Context context) {
        if (context == null || context.getFilesDir() == null) {
            return "";
        }
        return context.getFilesDir().getPath();
    }

    /**
     * Copies the files of a directory (not its sub-directories) into another one.
     *
     * @param fromPath the source directory
     * @param toPath the target directory, made when missing
     * @return true when every file was copied
     */
    public static boolean copyDirectory(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return false;
        }
        File from = new File(fromPath);
        // listFiles gives null when the path is no directory or cannot be read; the copy fails
        // then before the target is made.
        File[] files = from.listFiles();
        if (files == null) {
            return false;
        }
        File to = new File(toPath);
        // An existing target is used as it is, and files of the same name in it are overwritten.
        if (!to.exists() && !to.mkdirs()) {
            HwNotePadLog.error(TAG, "copyDirectory: cannot make the target");
            return false;
        }
        boolean isAllCopied = true;
        // One 8 KB buffer is reused for every file.
        byte[] buffer = new byte[8192];
        for (File file : files) {
            // Sub-directories and other entries that are no regular file are skipped and do not
            // count as failures.
            if (!file.isFile()) {
                continue;
            }
            try (InputStream in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(new File(to, file.getName()))) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                HwNotePadLog.error(TAG, "copyDirectory failed: ", file.getName());
                // One failed file does not stop the loop; the others are still copied and the
                // result reports false.
                isAllCopied = false;
            }
        }
        return isAllCopied;
    }

    // ---------------------------------------------------------------- permissions and packages

    /**
     * Throws a SecurityException unless the calling process holds the permission; the notes
     * provider calls it before answering {@code call()}.
     *
     * @param context the provider's context
     * @param permission the read permission of the provider
     */
    public static void ensureReadPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return;
        }
        // Throws SecurityException with this message when neither the IPC caller nor this process
        // holds the permission; returns normally otherwise.
        context.enforceCallingOrSelfPermission(permission, "Permission denial: requires " + permission);
    }

    /**
     * Returns the package that is calling the provider, for the delete log.
     *
     * @param provider the provider
     * @return the calling package, "" when unknown
     */
    public static String getCallerTag(ContentProvider provider) {
        if (provider == null) {
            return "";
        }
        try {
            // getCallingPackage throws SecurityException when the reported package does not belong
            // to the calling uid; that and null both give "".
            String caller = provider.getCallingPackage();
            return caller == null ? "" : caller;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Returns the version code of a package.
     *
     * @param context any context
     * @param packageName the package
     * @return the version code, -1 when the package is missing
     */
    public static long getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // -1 marks a package that was not found.
        return info == null ? -1L : info.getLongVersionCode();
    }

    /**
     * Returns the version name of a package.
     *
     * @param context any context
     * @param packageName the package
     * @return the version name, "" when the package is missing
     */
    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Shared lookup of the two version getters: null for no context, an empty name or a package
     * not found (logged); a package hidden by package-visibility filtering is also not found.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.warn(TAG, "package not found: ", packageName);
            return null;
        }
    }

    /**
     * Tells whether a class can be loaded, i.e. whether an optional system extension is there.
     *
     * @param className the class name
     * @return true when it loads
     */
    public static boolean isClassExist(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            // Class.forName also initialises the class, so its static initialiser runs on the
            // first check.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- activities

    /**
     * Starts an activity and logs instead of crashing when nothing handles the intent.
     *
     * @param context the starting context; a non-activity context starts a new task
     * @param intent the intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            HwNotePadLog.warn(TAG, "startActivitySafely: context or intent is null");
            return;
        }
        try {
            // A start outside an activity has no task to join and needs FLAG_ACTIVITY_NEW_TASK;
            // the flag is added to the caller's own intent.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            HwNotePadLog.error(TAG, "startActivitySafely failed: ", e.getMessage());
        }
    }

    /**
     * Starts an activity for a result and logs instead of crashing when nothing handles it.
     *
     * @param activity the starting activity
     * @param intent the intent
     * @param requestCode the request code
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            HwNotePadLog.warn(TAG, "startActivityForResultSafely: activity or intent is null");
            return;
        }
        try {
            // Unlike startActivitySafely, the intent's flags are left as they are.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            HwNotePadLog.error(TAG, "startActivityForResultSafely failed: ", e.getMessage());
        }
    }

    /**
     * Hands a date found in a note to the to-do editor.
     *
     * @param activity the current activity
     * @param intent the intent that opens the to-do editor
     */
    public static void startConvertTodo(Activity activity, Intent intent) {
        startActivitySafely(activity, intent);
    }

    /**
     * Starts the stored intent from the activity (the navigation of a fragment's toolbar).
     *
     * @param activity the activity
     * @param intent the intent
     */
    public static void waitForInit(Activity activity, Intent intent) {
        startActivitySafely(activity, intent);
    }

    /**
     * Keeps a shared intent from granting more than reading: drops the write and persistable
     * URI grants.
     *
     * @param intent the intent
     */
    public static void setSafetyFlag(Intent intent) {
        if (intent == null) {
            return;
        }
        // Read grants are kept; only the write and persistable grants are removed, and every other
        // flag stays.
        intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    /**
     * Finishes the activity and removes its task from the recent tasks.
     *
     * @param activity the activity
     */
    public static void finishAndRemoveTask(Activity activity) {
        // An activity that is already finishing is left alone.
        if (activity != null && !activity.isFinishing()) {
            activity.finishAndRemoveTask();
        }
    }

    /**
     * Tells whether the activity is still usable (not finishing and not destroyed).
     *
     * @param activity the activity
     * @return true when it is
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Tells whether one of the app's activities is on top of its task.
     *
     * @param activity the activity
     * @return true when the app's task is in front
     */
    public static boolean isAppInForeground(Activity activity) {
        if (activity == null) {
            return false;
        }
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        if (manager == null) {
            return false;
        }
        // getAppTasks lists only this app's own tasks; the first one whose top activity belongs to
        // this package decides.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.topActivity != null
                    && activity.getPackageName().equals(info.topActivity.getPackageName())) {
                return info.isRunning;
            }
        }
        return false;
    }

    /**
     * Ignores the clicks that follow one another within half a second.
     *
     * @return true for a click that counts
     */
    public static synchronized boolean isNotFastClick() {
        // elapsedRealtime never goes back, so a change of the wall clock cannot block or free
        // clicks.
        long now = SystemClock.elapsedRealtime();
        // E.g. clicks at 1000 ms and 1400 ms: the second is dropped; a third at 1600 ms counts,
        // since the time is only stored for clicks that count.
        if (now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    /**
     * Tells whether a share target exists for images.
     *
     * @param context any context
     * @return true when an app accepts a shared image
     */
    public static boolean isShareSupported(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Any app that accepts a shared image counts; with package-visibility filtering only apps
        // visible to this one are found.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Tells whether the activity may stay in a split-screen window; the camera closes itself
     * otherwise.
     *
     * @param activity the activity
     * @return true when it is not in multi-window mode, or the split is wide enough
     */
    public static boolean isMultiWindowAllowed(Activity activity) {
        if (activity == null || !activity.isInMultiWindowMode()) {
            return true;
        }
        // A split of 600 dp or more is wide enough; narrower splits are not allowed.
        return activity.getResources().getConfiguration().screenWidthDp >= LARGE_SCREEN_WIDTH_DP;
    }

    /**
     * Tells whether the activity is in a multi-window (split or free-form) mode.
     *
     * @param activity the activity
     * @return true when it is
     */
    public static boolean isInMultiWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    /**
     * Whether an activity shown in a split window has to be recreated when the split changes; the
     * layouts follow the configuration, so it has not.
     *
     * @return false
     */
    public static boolean isMultiWindowRecreateNeeded() {
        return false;
    }

    /**
     * Releases the input method manager's hold on a view of the finishing activity.
     *
     * @param activity the finishing activity
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = activity.getSystemService(InputMethodManager.class);
        View focus = activity.getCurrentFocus();
        if (manager != null && focus != null) {
            // Only the focused view's window is involved; with no focused view nothing is done.
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Tells whether the input method is shown for the activity.
     *
     * @param activity the activity
     * @return true when it is active
     */
    public static boolean isInputMethodActive(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager manager = activity.getSystemService(InputMethodManager.class);
        return manager != null && manager.isActive();
    }

    /**
     * Tells whether the soft keyboard is on screen.
     *
     * @param context any context
     * @return true when it is
     */
    public static boolean isKeyboardShowing(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // getRootWindowInsets is null for a view not attached to a window, which reads as no
        // keyboard.
        return insets != null && insets.isVisible(WindowInsets.Type.ime());
    }

    /**
     * Unwraps ContextWrapper layers, e.g. a theme wrapper around an activity, until an activity is
     * found; null when the chain ends without one.
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    // ---------------------------------------------------------------- device state

    /**
     * Tells whether the keyguard is showing.
     *
     * @param context any context
     * @return true when the screen is locked
     */
    public static boolean isScreenLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /**
     * Tells whether the user's storage is unlocked (credential-encrypted data readable).
     *
     * @param context any context
     * @return true when it is
     */
    public static boolean isUserUnlocked(Context context) {
        if (context == null) {
            return false;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        // Without a user manager the storage is taken as unlocked.
        return userManager == null || userManager.isUserUnlocked();
    }

    /**
     * Tells whether a phone call is going on.
     *
     * @param context any context
     * @return true during a call; false when that cannot be read
     */
    public static boolean isInCall(Context context) {
        if (context == null) {
            return false;
        }
        TelecomManager telecom = context.getSystemService(TelecomManager.class);
        if (telecom == null) {
            return false;
        }
        try {
            // isInCall needs the phone-state permission; without it SecurityException is thrown
            // and read as no call.
            return telecom.isInCall();
        } catch (SecurityException e) {
            HwNotePadLog.warn(TAG, "isInCall: no permission");
            return false;
        }
    }

    /**
     * Tells whether a stylus is connected.
     *
     * @param context any context
     * @return true when an input device with a stylus source is present
     */
    public static boolean isPenConnected(Context context) {
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            // getDevice can give null for a device removed since the ids were listed; the first
            // device with the stylus source answers true.
            if (device != null && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the app lock (the system's per-app lock) is on.
     *
     * @param context any context
     * @return true when the secure setting says so
     */
    public static boolean isAppLockOn(Context context) {
        // 1 means on; any other value, a missing setting or a denied read means off.
        return readSecureInt(context, "app_lock_func_status") == 1;
    }

    /**
     * Tells whether the game do-not-disturb mode is on.
     *
     * @param context any context
     * @return true when the setting says so
     */
    public static boolean isInGameDndOn(Context context) {
        // Same rule as isAppLockOn: only 1 means on.
        return readSecureInt(context, "game_dnd_mode") == 1;
    }

    /**
     * Tells whether reminders may not open a full-screen activity (no permission for it).
     *
     * @param context any context
     * @return true when full-screen intents are not allowed
     */
    public static boolean isFullScreenIntentDisabled(Context context) {
        if (context == null) {
            return true;
        }
        // No context counts as not allowed.
        return context.checkSelfPermission(Manifest.permission.USE_FULL_SCREEN_INTENT)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells whether the screen-off timeout applies, i.e. the screen is not kept on for ever.
     *
     * @param context any context
     * @return true when a timeout is set
     */
    public static boolean isScreenOffTimeoutEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0 and so as no timeout.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) > 0;
    }

    /**
     * Tells whether the navigation bar uses gestures.
     *
     * @param context any context
     * @return true for gesture navigation
     */
    public static boolean isGestureNavigation(Context context) {
        return getNavigationMode(context) == 2;
    }

    /**
     * Tells whether the navigation bar has the three buttons.
     *
     * @param context any context
     * @return true for three-button navigation
     */
    public static boolean isThreeKeyNavigation(Context context) {
        return getNavigationMode(context) == 0;
    }

    private static int getNavigationMode(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // The platform's integer is not public and is looked up by name; a missing resource (id 0)
        // and no context both read as 0, the three-button mode.
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id == 0 ? 0 : res.getInteger(id);
    }

    /**
     * Tells, once, whether notes kept in device-protected storage (by versions that stored them
     * there) are to be copied into the app's normal storage: true the first time such a database
     * is found, false afterwards.
     *
     * @param context any context
     * @return true when the copy is to run now
     */
    public static boolean needSyncData(Context context) {
        Context app = getAppContext(context);
        if (app == null) {
            return false;
        }
        SharedPreferences prefs = settingsPrefs(app);
        // Once the flag is set, later calls answer false without touching the file system.
        if (prefs == null || prefs.getBoolean(KEY_DE_DATA_SYNCED, false)) {
            return false;
        }
        // Only the existence of the database file in device-protected storage is checked here;
        // nothing is copied.
        File deDatabase = app.createDeviceProtectedStorageContext().getDatabasePath(DE_DATABASE_NAME);
        if (!deDatabase.exists()) {
            return false;
        }
        // The flag is stored before the copy runs, so this check answers true only once even if
        // that copy does not complete.
        prefs.edit().putBoolean(KEY_DE_DATA_SYNCED, true).apply();
        return true;
    }

    /**
     * Marks the feature layer's map as detected (reported once per process).
     */
    public static void reportMapFeatureDetected() {
        HwNotePadLog.info(TAG, "map feature detected");
    }

    /**
     * Gives the long-press haptic feedback.
     *
     * @param context any context
     */
    public static void dealWithLongClickHaptics(Context context) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        // Devices without a vibrator are skipped without a log.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            // Vibrating needs the VIBRATE permission; a denial is only logged.
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
        } catch (SecurityException e) {
            HwNotePadLog.warn(TAG, "no vibrate permission");
        }
    }

    /**
     * Tells the app's own components that a voice recording started or stopped (a broadcast
     * limited to this package).
     *
     * @param context any context
     */
    public static void notifyRecordingStateChanged(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RECORDING_STATE_CHANGED);
        // Only receivers in this app get it; the intent carries no extras.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Called when a voice recording ends: drops the keep-screen-on flag of the activity.
     *
     * @param activity the recording activity
     */
    public static void onRecordingStopped(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            // Only the keep-screen-on flag is cleared; other window flags stay.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static int readSecureInt(Context context, String key) {
        if (context == null) {
            return 0;
        }
        try {
            // A missing setting and a denied read both give 0, which callers read as off.
            return Settings.Secure.getInt(context.getContentResolver(), key, 0);
        } catch (SecurityException e) {
            return 0;
        }
    }

    private static String readSystemProperty(String key) {
        try {
            // Also run for the static IS_TABLET field when the class is loaded. SystemProperties
            // is not part of the public API, so get(key, default) is called by reflection.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value instanceof String ? (String) value : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failure gives "", so callers compare against a known value and never see null.
            return "";
        }
    }

    // ---------------------------------------------------------------- flags shared by screens

    public static boolean isFromLockScreen() {
        return sFromLockScreen;
    }

    public static void setFromLockScreen(boolean fromLockScreen) {
        sFromLockScreen = fromLockScreen;
    }

    public static boolean isFinishAffinityFlag() {
        return sFinishAffinity;
    }

    public static void setFinishAffinityFlag(boolean finishAffinity) {
        sFinishAffinity = finishAffinity;
    }

    public static boolean isRestartListFlag() {
        return sRestartList;
    }

    public static void setRestartListFlag(boolean restartList) {
        sRestartList = restartList;
    }

    public static boolean isStartedWithParams() {
        return sStartedWithParams;
    }

    public static void setStartedWithParams(boolean startedWithParams) {
        sStartedWithParams = startedWithParams;
    }

    public static boolean hasLaunchParams() {
        return sHasLaunchParams;
    }

    public static void setHasLaunchParams(boolean hasLaunchParams) {
        sHasLaunchParams = hasLaunchParams;
    }

    public static boolean isHomeKeyPressed() {
        return sHomeKeyPressed;
    }

    public static void setHomeKeyPressed(boolean pressed) {
        sHomeKeyPressed = pressed;
    }

    public static boolean isNeedRefresh() {
        return sNeedRefresh;
    }

    public static void setNeedRefresh(boolean needRefresh) {
        sNeedRefresh = needRefresh;
    }

    public static boolean isTodoDataChanged() {
        return sTodoDataChanged;
    }

    public static void setTodoDataChanged(boolean changed) {
        sTodoDataChanged = changed;
    }

    public static boolean isDrawing() {
        return sDrawing;
    }

    public static void setDrawingState(boolean drawing) {
        sDrawing = drawing;
    }

    // ---------------------------------------------------------------- layout direction, locale

    /**
     * Tells whether the default locale is written right to left.
     *
     * @return true for a right-to-left layout
     */
    public static boolean isRtl() {
        // Follows the default locale, not a view's layout direction; a locale change shows at the
        // next call.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isChineseLanguage() {
        // Only the language is compared, so every script and region of Chinese counts.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isPortugueseLocale() {
        return "pt".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Whether dates name the month in full (languages other than Chinese).
     *
     * @return true when the month is written out
     */
    public static boolean useFullMonthName() {
        return !isChineseLanguage();
    }

    /**
     * Writes a list number as letters: 1 to "a", 26 to "z", 27 to "aa".
     *
     * @param number the number as text
     * @return the letters, or the text itself when it is no positive number
     */
    public static String toLetterSequence(String number) {
        int value = parseIntOrDefault(number, 0);
        // 0, negatives and text that is no number come back unchanged, null as "".
        if (value <= 0) {
            return number == null ? "" : number;
        }
        StringBuilder letters = new StringBuilder();
        int rest = value;
        while (rest > 0) {
            // Letters count from 1 with no zero digit; subtracting 1 first maps 1 to 26 onto a to
            // z. E.g. 28: 27 gives 'b', 27 / 26 = 1, minus 1 gives 'a', so "ab".
            rest--;
            letters.insert(0, (char) ('a' + rest % 26));
            rest /= 26;
        }
        return letters.toString();
    }

    // ---------------------------------------------------------------- accessibility

    /**
     * Tells whether touch exploration (a screen reader) is on.
     *
     * @param context any context
     * @return true when it is
     */
    public static boolean isTalkBackEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        // Touch exploration must be on as well; an accessibility service without it does not
        // count.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Lets the screen reader speak the text.
     *
     * @param context any context
     * @param text the text
     */
    public static void announceForAccessibility(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        // Nothing is sent while accessibility is off; sendAccessibilityEvent throws
        // IllegalStateException then.
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    /**
     * Makes the screen reader present a view as the given class, e.g. as a button.
     *
     * @param view the view
     * @param className the class name to announce
     */
    public static void setAccessibilityClassName(View view, String className) {
        if (view == null) {
            return;
        }
        // Replaces any delegate the view had, so this and the hint setters below overwrite one
        // another on the same view; only the last call holds.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(className);
            }
        });
    }

    /**
     * Sets what the screen reader says for a click on the view.
     *
     * @param view the view
     * @param hint the action label
     */
    public static void setClickAccessibilityHint(View view, String hint) {
        setActionHint(view, AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.getId(), hint);
    }

    /**
     * Sets what the screen reader says for a long click on the view.
     *
     * @param view the view
     * @param hint the action label
     */
    public static void setLongClickAccessibilityHint(View view, String hint) {
        setActionHint(view, AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK.getId(), hint);
    }

    private static void setActionHint(View view, int actionId, String hint) {
        if (view == null) {
            return;
        }
        // Also replaces the whole delegate: a click hint and a long-click hint on the same view
        // leave only the later one.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // A standard action id with a label changes only what is spoken, not what the
                // action does.
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(actionId, hint));
            }
        });
    }

    /**
     * Makes the screen reader read a time shown as "mm:ss" as words.
     *
     * @param context any context
     * @param view the time view
     * @param seconds the time in seconds
     */
    public static void setTimeContentDescription(Context context, TextView view, long seconds) {
        if (view == null) {
            return;
        }
        // Seconds become milliseconds for the word formatter. E.g. 65 gives "1 minute, 5 seconds"
        // in English.
        view.setContentDescription(formatDuration(context, seconds * 1000L));
    }

    // ---------------------------------------------------------------- theme and resources

    /**
     * Returns a colour given either a theme attribute or a colour resource.
     *
     * @param context any context
     * @param attrOrColorId a theme attribute, or a colour resource id
     * @return the colour, 0 when neither resolves
     */
    public static int getThemeColor(Context context, int attrOrColorId) {
        if (context == null || attrOrColorId == 0) {
            return 0;
        }
        TypedValue value = new TypedValue();
        // The id is first tried as a theme attribute; resolving references follows them down to
        // the final value.
        if (context.getTheme() != null && context.getTheme().resolveAttribute(attrOrColorId, value, true)) {
            // An inline colour value is returned as it is.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            // Otherwise the attribute names a resource; getColor on a colour state list gives its
            // default colour.
            if (value.resourceId != 0) {
                try {
                    return context.getColor(value.resourceId);
                } catch (Resources.NotFoundException e) {
                    HwNotePadLog.warn(TAG, "getThemeColor: not a colour: ", attrOrColorId);
                }
            }
            // A resolved attribute that holds no colour gives 0; the id is then not tried as a
            // colour resource.
            return 0;
        }
        try {
            // Not a theme attribute: the id is read as a colour resource. A transparent colour is
            // 0 too, so callers cannot tell it from an unresolved one.
            return context.getColor(attrOrColorId);
        } catch (Resources.NotFoundException e) {
            HwNotePadLog.warn(TAG, "getThemeColor: unresolved ", attrOrColorId);
            return 0;
        }
    }

    /**
     * Returns a dimension in pixels given either a theme attribute or a dimension resource.
     *
     * @param context any context
     * @param attrOrDimenId a theme attribute, or a dimension resource id
     * @return the size in pixels, 0 when neither resolves
     */
    public static int getDimensionPixelSize(Context context, int attrOrDimenId) {
        if (context == null || attrOrDimenId == 0) {
            return 0;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme() != null && context.getTheme().resolveAttribute(attrOrDimenId, value, true)) {
            // Only a dimension value counts; an attribute of another type gives 0.
            if (value.type == TypedValue.TYPE_DIMENSION) {
                // Rounds to whole pixels and keeps a non-zero size at least 1 pixel.
                return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
            }
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(attrOrDimenId);
        } catch (Resources.NotFoundException e) {
            HwNotePadLog.warn(TAG, "getDimensionPixelSize: unresolved ", attrOrDimenId);
            return 0;
        }
    }

    /**
     * Returns a float theme attribute, e.g. {@code android.R.attr.disabledAlpha}.
     *
     * @param context any context
     * @param attr the attribute
     * @return its value, 1 when it does not resolve
     */
    public static float getAttrFloat(Context context, int attr) {
        if (context == null) {
            return 1.0f;
        }
        TypedArray array = context.obtainStyledAttributes(new int[] {attr});
        try {
            // An attribute the theme does not set gives 1; the array is recycled whether or not
            // reading succeeds.
            return array.getFloat(0, 1.0f);
        } finally {
            array.recycle();
        }
    }

    /**
     * Returns the theme's highlight colour for found text.
     *
     * @param context any context
     * @return the colour, 0 when the theme has none
     */
    public static int getHighlightColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorHighlight);
    }

    /**
     * Returns the theme's link colour.
     *
     * @param context any context
     * @return the colour, 0 when the theme has none
     */
    public static int getLinkColor(Context context) {
        return getThemeColor(context, android.R.attr.textColorLink);
    }

    /**
     * Maps a folder colour to the theme attribute of the matching palette colour.
     *
     * @param colorValue the folder's colour
     * @return the attribute, 0 for a colour outside the palette
     */
    public static int getTagColorAttr(int colorValue) {
        // Several folder colours share one palette attribute, passed on as it stands. Colours
        // outside the list give 0, and getThemeColor answers 0 for 0.
        switch (colorValue) {
            case -382419:
            case -42936:
            case -52448:
                return 33620163;
            case 0xFFFF7500:
                return 33620164;
            case -16640:
            case -151258:
            case -17893:
                return 33620166;
            case -12071865:
            case -13708897:
            case -3934976:
                return 33620159;
            case 0xFF00BFC9:
                return 33620158;
            case 0xFF00AAEE:
            case -12658433:
                return 33620157;
            case 0xFF8A2BE2:
            case -56684:
                return 33620161;
            default:
                return 0;
        }
    }

    /**
     * Tells whether the night (dark) configuration is active.
     *
     * @param context any context
     * @return true in dark mode
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // uiMode holds more than night mode; the mask keeps only the night bits, and an undefined
        // night mode counts as light.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Tells whether the navigation bar is dark (dark mode, or a dark bar colour).
     *
     * @param activity the activity
     * @return true when it is
     */
    public static boolean isDarkNavigation(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (isDarkMode(activity)) {
            return true;
        }
        Window window = activity.getWindow();
        // A bar counts as dark when its luminance is below 0.5 and it is not fully transparent.
        return window != null && Color.luminance(window.getNavigationBarColor()) < 0.5f
                && Color.alpha(window.getNavigationBarColor()) != 0;
    }

    /**
     * Whether the vendor's "nova" theme is in use; that theme is not part of this build.
     *
     * @param context any context
     * @return false
     */
    public static boolean isNovaTheme(Context context) {
        return false;
    }

    /**
     * Whether the device is of the vendor's "nova" line (the product-name property).
     *
     * @param context any context
     * @return true when the product name says so
     */
    public static boolean isNovaDevice(Context context) {
        // Lower-cased with Locale.ROOT so the user's locale cannot change the match; a missing
        // property gives "" and so false.
        return readSystemProperty("ro.product.name").toLowerCase(Locale.ROOT).contains("nova");
    }

    /**
     * Whether the blur of the share panel is unavailable (no blur behind windows).
     *
     * @param context any context
     * @return true when windows cannot blur
     */
    public static boolean isBlurNotSupported(Context context) {
        if (context == null) {
            return true;
        }
        WindowManager manager = context.getSystemService(WindowManager.class);
        // Reads the current blur state only; it can change while the app runs.
        return manager == null || !manager.isCrossWindowBlurEnabled();
    }

    /**
     * Tints a drawable with the theme's primary icon colour.
     *
     * @param drawable the drawable
     * @param context any context
     */
    public static void tintDrawable(Drawable drawable, Context context) {
        if (drawable == null || context == null) {
            return;
        }
        int color = getThemeColor(context, android.R.attr.colorControlNormal);
        // 0 means unresolved, so the drawable keeps its own colours.
        if (color != 0) {
            drawable.setTint(color);
        }
    }

    /**
     * Returns the window background of the theme.
     *
     * @param context any context
     * @return the drawable, or a plain one of the background colour
     */
    public static Drawable getBackgroundDrawable(Context context) {
        if (context == null) {
            return null;
        }
        // The theme's window background may be any drawable; a plain colour is built only when it
        // is missing.
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        try {
            Drawable drawable = array.getDrawable(0);
            if (drawable != null) {
                return drawable;
            }
        } finally {
            // Recycled before the fallback runs, so the array is never read after recycling.
            array.recycle();
        }
        // The background colour may itself be 0, which gives a transparent drawable.
        return new ColorDrawable(getThemeColor(context, android.R.attr.colorBackground));
    }

    /**
     * Returns the wallpaper as a bitmap.
     *
     * @param context any context
     * @return the wallpaper, null when it cannot be read
     */
    public static Bitmap getWallpaper(Context context) {
        // The permission is checked first, so the wallpaper manager is not asked without it.
        if (!hasWallpaperAccess(context)) {
            return null;
        }
        try {
            Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            // For a bitmap drawable this is the drawable's own bitmap, not a copy.
            return drawable == null ? null : drawableToBitmap(drawable);
        } catch (SecurityException | IllegalStateException e) {
            HwNotePadLog.warn(TAG, "getWallpaper failed: ", e.getMessage());
            return null;
        }
    }

    /**
     * Tells whether the wallpaper may be read.
     *
     * @param context any context
     * @return true when the storage permission is held
     */
    public static boolean hasWallpaperAccess(Context context) {
        return context != null && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------------------------------------------------------- fonts and screens

    /**
     * Tells whether the font scale is large.
     *
     * @param context any context
     * @return true from 1.75 up
     */
    public static boolean isLargeFont(Context context) {
        return getFontScale(context) >= LARGE_FONT_SCALE;
    }

    /**
     * Tells whether the system font scale is large.
     *
     * @return true from 1.75 up
     */
    public static boolean isLargeFont() {
        // Without a context the system configuration is read, not an activity's.
        return getFontScale(null) >= LARGE_FONT_SCALE;
    }

    /**
     * Tells whether the font scale is the largest ("huge") one.
     *
     * @param context any context
     * @return true from 2.0 up
     */
    public static boolean isExtraLargeFontScale(Context context) {
        return getFontScale(context) >= EXTRA_LARGE_FONT_SCALE;
    }

    /**
     * Returns the font scale level: 0 normal, 1 large, 2 huge.
     *
     * @param context any context
     * @return the level
     */
    public static int getFontScaleLevel(Context context) {
        float scale = getFontScale(context);
        // Checked from the top so 2.0 is level 2, not 1. E.g. 1.0 gives 0, 1.75 gives 1, 2.0 gives
        // 2.
        if (scale >= EXTRA_LARGE_FONT_SCALE) {
            return 2;
        }
        return scale >= LARGE_FONT_SCALE ? 1 : 0;
    }

    /**
     * Whether list items are shown in their tall form (large fonts).
     *
     * @param context any context
     * @return true for large fonts
     */
    public static boolean shouldUseLargeListItem(Context context) {
        return isLargeFont(context);
    }

    /**
     * Whether list items take the height of their content (large fonts).
     *
     * @param context any context
     * @return true for large fonts
     */
    public static boolean shouldWrapItemHeight(Context context) {
        return isLargeFont(context);
    }

    private static float getFontScale(Context context) {
        // Null falls back to the system resources; every font check here accepts null.
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getConfiguration().fontScale;
    }

    /**
     * Tells whether the window is wide (600 dp or more).
     *
     * @param context any context
     * @return true for a large layout
     */
    public static boolean isLargeScreenMode(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // screenWidthDp is the current window's width, so it changes with rotation and with split
        // screen.
        return res.getConfiguration().screenWidthDp >= LARGE_SCREEN_WIDTH_DP;
    }

    /**
     * Tells whether the screen is wide (600 dp or more).
     *
     * @return true for a large layout
     */
    public static boolean isLargeScreenMode() {
        return isLargeScreenMode(null);
    }

    /**
     * Tells whether the device is a tablet (smallest width 600 dp or more).
     *
     * @param context any context
     * @return true for a tablet
     */
    public static boolean isTabletMode(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // The build property wins: a device marked as tablet counts as one whatever its size. The
        // smallest width does not change with rotation.
        return IS_TABLET || res.getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_WIDTH_DP;
    }

    /**
     * Whether a pad layout applies (tablet-sized screen).
     *
     * @return true on a tablet
     */
    public static boolean isPadLayout() {
        return isTabletMode(null);
    }

    /**
     * Whether lists indent their first level twice (tablet-sized screen).
     *
     * @return true on a tablet
     */
    public static boolean isWideListMargin() {
        return isTabletMode(null);
    }

    /**
     * Whether the screen is small (below 360 dp of smallest width).
     *
     * @return true for a small screen
     */
    public static boolean isSmallScreen() {
        // Reads the system configuration only, not a window's.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 360;
    }

    /**
     * Whether the list shows two columns in landscape (tablet-sized screen).
     *
     * @param context any context
     * @return true on a tablet
     */
    public static boolean supportsDualColumnInLandscape(Context context) {
        return isTabletMode(context);
    }

    /**
     * Whether editor images are drawn with rounded corners; they always are.
     *
     * @return true
     */
    public static boolean shouldDrawRoundCorner() {
        return true;
    }

    /**
     * Returns the configuration's screen size class (1 small ... 4 extra large).
     *
     * @param context any context
     * @return the size class
     */
    public static int getScreenMode(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // The mask keeps only the size class of screenLayout; 0 means undefined.
        return res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Returns the height of the window's display area in pixels.
     *
     * @param context any context
     * @return the height
     */
    public static int getScreenHeight(Context context) {
        // Without a context the system display metrics are used.
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Returns the full width of the display in pixels, bars included.
     *
     * @param context any context
     * @return the width
     */
    public static int getRealScreenWidth(Context context) {
        if (context != null) {
            WindowManager manager = context.getSystemService(WindowManager.class);
            if (manager != null) {
                // The largest window the display allows, bars included, whatever the current
                // window's size.
                return manager.getMaximumWindowMetrics().getBounds().width();
            }
        }
        // Only reached without a context or without a window manager.
        return getDisplayMetrics(context).widthPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics();
    }

    /**
     * Returns the height of the status bar.
     *
     * @param context any context
     * @return the height in pixels
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        // A platform dimen looked up by name; id 0 gives 0. This is the resource value, not the
        // current inset, so a hidden bar still reports its height.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    /**
     * Returns the status bar height plus a themed extra margin.
     *
     * @param context any context
     * @param attrOrDimenId the extra margin, as attribute or dimension
     * @return the offset in pixels
     */
    public static int getStatusBarOffset(Context context, int attrOrDimenId) {
        // E.g. a 24 dp bar at density 3 (72 px) plus a 16 dp margin (48 px) gives 120 px.
        return getStatusBarHeight(context) + getDimensionPixelSize(context, attrOrDimenId);
    }

    /**
     * Returns the top margin of a screen shown in the lower half of a split: none when it is not
     * in the upper half, else the status bar.
     *
     * @param activity the activity
     * @return the margin in pixels
     */
    public static int getSplitScreenTopMargin(Activity activity) {
        if (activity == null || !activity.isInMultiWindowMode()) {
            return 0;
        }
        int[] location = new int[2];
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (decor != null) {
            decor.getLocationOnScreen(location);
        }
        // A decor view at screen y 0 touches the top edge and gets the status bar height; a lower
        // window gets none. Without a decor view the location stays 0.
        return location[1] == 0 ? getStatusBarHeight(activity) : 0;
    }

    /**
     * Returns the lowest y on screen that content may use (below the status bar).
     *
     * @param context any context
     * @return the offset in pixels
     */
    public static int getTopOffset(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Returns the y offset for a pop-up shown above the anchor: the pop-up's bottom sits on the
     * anchor's top.
     *
     * @param context any context
     * @param anchor the anchor view
     * @return the y offset in pixels (negative: upwards)
     */
    public static int getPopupYOffset(Context context, View anchor) {
        if (anchor == null) {
            return 0;
        }
        // Negative, so the pop-up moves up by the anchor's height plus the theme's list start
        // padding as a gap.
        return -anchor.getHeight() - getDimensionPixelSize(context, android.R.attr.listPreferredItemPaddingStart);
    }

    /**
     * Returns the side padding of a screen shown on a wide window: a sixth of the width.
     *
     * @param context any context
     * @return the padding in pixels, 0 on narrow windows
     */
    public static int getWideLayoutPadding(Context context) {
        if (!isLargeScreenMode(context)) {
            return 0;
        }
        // E.g. a 1800 px wide window gives 300 px on each side; integer division drops the rest.
        return getDisplayMetrics(context).widthPixels / 6;
    }

    /**
     * Whether a screen on the lock screen or in a gesture-navigated window adds a bottom padding
     * for the navigation bar.
     *
     * @param activity the activity
     * @return true with gesture navigation
     */
    public static boolean needBottomPadding(Activity activity) {
        return isGestureNavigation(activity);
    }

    /**
     * Whether the activity fills the whole display (not in a split or free-form window).
     *
     * @param activity the activity
     * @return true when it does
     */
    public static boolean isFullScreenDisplay(Activity activity) {
        return activity != null && !activity.isInMultiWindowMode();
    }

    /**
     * Whether the display is turned upside down in landscape (rotation 270).
     *
     * @param activity the activity
     * @return true for reverse landscape
     */
    public static boolean isReverseLandscape(Activity activity) {
        if (activity == null || activity.getDisplay() == null) {
            return false;
        }
        return activity.getDisplay().getRotation() == android.view.Surface.ROTATION_270;
    }

    /**
     * Whether the status-bar (notch) padding is left out: in landscape and in multi-window mode.
     *
     * @param activity the activity
     * @return true when it is left out
     */
    public static boolean shouldIgnoreNotchPadding(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode()
                || activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether the right cut-out inset is left out (portrait, where there is none to avoid).
     *
     * @param activity the activity
     * @return true in portrait
     */
    public static boolean shouldIgnoreRightInset(Activity activity) {
        if (activity == null) {
            return true;
        }
        // No activity counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether the title hint keeps its size (large fonts grow it otherwise).
     *
     * @return true when the font scale is not large
     */
    public static boolean isFixedHintSizeDevice() {
        return !isLargeFont();
    }

    /**
     * Whether the activity keeps the title hint size (in a split window).
     *
     * @param activity the activity
     * @return true in multi-window mode
     */
    public static boolean isFixedHintSizeMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    // ---------------------------------------------------------------- window and view styling

    /**
     * Gives a window the app's bar style: bars drawn by the app, in the theme's background colour,
     * with dark icons on light themes.
     *
     * @param window the window
     * @param activity its activity
     */
    public static void initWindow(Window window, Activity activity) {
        if (window == null || activity == null) {
            return;
        }
        // Translucent bars would keep the bar colours below from applying, so they are cleared
        // first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Needed for the status and navigation bar colours to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = getThemeColor(activity, android.R.attr.colorBackground);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        View decor = window.getDecorView();
        // Starts from the current flags so system UI flags set elsewhere are kept.
        int flags = decor.getSystemUiVisibility();
        if (isDarkMode(activity)) {
            // The light-bar flags ask for dark icons; they are cleared on dark themes so icons
            // stay light on dark bars.
            flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Gives the activity's window the app's bar style.
     *
     * @param activity the activity
     * @return true when a window was styled
     */
    public static boolean setupWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        initWindow(activity.getWindow(), activity);
        return true;
    }

    /**
     * Fits a dialog into the screen: at most the width of a phone on wide windows.
     *
     * @param context any context
     * @param dialog the dialog
     */
    public static void adaptDialogWindow(Context context, Dialog dialog) {
        if (context == null || dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (isLargeScreenMode(context)) {
            // 360 dp in pixels; the height follows the content. Narrow windows keep the dialog's
            // own layout.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                    context.getResources().getDisplayMetrics());
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets up the activity's toolbar as its action bar with a back arrow.
     *
     * @param activity the activity
     * @param toolbar the toolbar
     */
    public static void setupToolbar(Activity activity, Toolbar toolbar) {
        if (activity == null || toolbar == null) {
            return;
        }
        activity.setActionBar(toolbar);
        if (activity.getActionBar() != null) {
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Gives a list the card look: a rounded background and side margins.
     *
     * @param view the list
     * @param radius the corner radius in pixels
     * @param margin the side margin in pixels
     */
    public static void setCardListStyle(View view, int radius, int margin) {
        if (view == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        int color = getThemeColor(view.getContext(), android.R.attr.colorBackgroundFloating);
        background.setColor(color);
        view.setBackground(background);
        // Clipping to the background's outline keeps children inside the rounded corners.
        view.setClipToOutline(true);
        // Margins apply only when the params support them; setting the params again requests a new
        // layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            setLayoutMargins((ViewGroup.MarginLayoutParams) params, margin, margin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Rounds the outline of a view and pads its content inside the corners.
     *
     * @param view the view
     * @param radius the corner radius in pixels
     * @param padding the extra padding in pixels
     * @param isTop whether the top corners are rounded
     * @param isBottom whether the bottom corners are rounded
     */
    public static void applyRoundedPadding(View view, int radius, int padding, boolean isTop, boolean isBottom) {
        if (view == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        float top = isTop ? radius : 0;
        float bottom = isBottom ? radius : 0;
        // Four x,y pairs: top-left, top-right, bottom-right, bottom-left, so the first four values
        // round the top.
        background.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        background.setColor(getThemeColor(view.getContext(), android.R.attr.colorBackgroundFloating));
        view.setBackground(background);
        // Adds to the current padding, so a second call pads again.
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop() + (isTop ? padding : 0),
                view.getPaddingEnd(), view.getPaddingBottom() + (isBottom ? padding : 0));
    }

    /**
     * Sets a view's side padding for the column layout of wide windows.
     *
     * @param context any context
     * @param view the view
     * @param columns the number of columns the layout uses
     * @param defaultPadding the padding of narrow windows
     */
    public static void updateColumnLayout(Context context, View view, int columns, int defaultPadding) {
        if (view == null) {
            return;
        }
        int padding = defaultPadding;
        if (isLargeScreenMode(context) && columns > 0) {
            // E.g. 1200 px wide with 2 columns: 1200 / 8 = 150 px, unless the default padding is
            // larger.
            padding = Math.max(defaultPadding, getDisplayMetrics(context).widthPixels / (columns * 4));
        }
        // Replaces the side padding outright, unlike applyRoundedPadding.
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * Returns the start or end margin of layout params.
     *
     * @param params the params
     * @param isStart true for the start margin
     * @return the margin
     */
    public static int getLayoutMargin(ViewGroup.MarginLayoutParams params, boolean isStart) {
        if (params == null) {
            return 0;
        }
        // Relative margins: start is the left side in left-to-right layouts and the right side in
        // right-to-left ones.
        return isStart ? params.getMarginStart() : params.getMarginEnd();
    }

    /**
     * Sets the start and end margins of layout params.
     *
     * @param params the params
     * @param start the start margin
     * @param end the end margin
     */
    public static void setLayoutMargins(ViewGroup.MarginLayoutParams params, int start, int end) {
        if (params == null) {
            return;
        }
        params.setMarginStart(start);
        params.setMarginEnd(end);
    }

    /**
     * Shows the localised text in a header, or the given fallback when the resource is missing.
     *
     * @param view the header
     * @param fallback the text used when the resource cannot be read
     * @param resId the string resource
     */
    public static void setTextOrDefault(TextView view, String fallback, int resId) {
        if (view == null) {
            return;
        }
        try {
            // setText throws Resources.NotFoundException for a missing resource, which switches to
            // the fallback.
            view.setText(resId);
        } catch (Resources.NotFoundException e) {
            view.setText(fallback);
        }
    }

    /**
     * Makes an item view focusable as a whole for keyboards and screen readers.
     *
     * @param itemView the item view
     */
    public static void setupItemView(View itemView) {
        if (itemView == null) {
            return;
        }
        itemView.setFocusable(true);
        itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Shortens a recording timer's text size when the time gets an hour part.
     *
     * @param context any context
     * @param view the timer
     * @param seconds the recorded seconds
     */
    public static void updateTimeTextSize(Context context, TextView view, long seconds) {
        if (view == null) {
            return;
        }
        // The base size is kept under an app id: tag keys must be application-specific ids.
        Object base = view.getTag(com.example.android.notepad.R.id.record_time_vertical);
        // The size seen on the first call is stored as the base, so later calls scale from it and
        // never shrink twice. E.g. base 40 px: 3600 s or more gives 32 px, less gives 40 px again.
        float baseSize = base instanceof Float ? (Float) base : view.getTextSize();
        view.setTag(com.example.android.notepad.R.id.record_time_vertical, baseSize);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, seconds >= SECONDS_PER_HOUR ? baseSize * 0.8f : baseSize);
    }

    /**
     * Shows a short toast of a string resource.
     *
     * @param context any context
     * @param resId the string resource
     */
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // A themed context, so the toast resolves theme attributes even when given the application
        // context.
        Toast.makeText(getThemedContext(context), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells whether a touch at raw screen coordinates lies on the check box's row, between the
     * given start and end margins around the box.
     *
     * @param checkBox the check box
     * @param rawX the touch x on screen
     * @param rawY the touch y on screen
     * @param offsets the margins before and after the box
     * @param itemHeight the height of the row
     * @return true when the touch is on it
     */
    public static boolean isTouchOnCheckBox(CheckBox checkBox, int rawX, int rawY, int[] offsets, int itemHeight) {
        if (checkBox == null || checkBox.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        checkBox.getLocationOnScreen(location);
        // Missing offsets count as 0; the first widens the area before the box, the second after
        // it, in screen x.
        int before = offsets != null && offsets.length > 0 ? offsets[0] : 0;
        int after = offsets != null && offsets.length > 1 ? offsets[1] : 0;
        int left = location[0] - before;
        int right = location[0] + checkBox.getWidth() + after;
        // The row is centred on the box. E.g. a 40 px box at y 500 in a 120 px row: centre 520,
        // row from 460 to 580.
        int centerY = location[1] + checkBox.getHeight() / 2;
        int top = centerY - itemHeight / 2;
        // All four edges are inclusive.
        return rawX >= left && rawX <= right && rawY >= top && rawY <= top + itemHeight;
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Draws a drawable into a new bitmap of its own size.
     *
     * @param drawable the drawable
     * @return the bitmap, null for null or an empty drawable
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy, so recycling it also affects the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a colour, report -1 and give null.
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Draws a drawable into a new bitmap of the given size.
     *
     * @param drawable the drawable
     * @param width the width
     * @param height the height
     * @return the bitmap, null for null or an empty size
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set on the drawable passed in and stay set afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws a drawable into a bitmap mirrored left to right (for right-to-left layouts).
     *
     * @param drawable the drawable
     * @return the bitmap, null for null
     */
    public static Bitmap getMirroredBitmap(Drawable drawable) {
        Bitmap source = drawableToBitmap(drawable);
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scale -1 on x mirrors; createBitmap shifts the result back into view, so it keeps the
        // source's size.
        matrix.setScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * The size and corners of a bordered preview bitmap.
     */
    public static final class BorderParams {
        private final int width;

        private final int height;

        private final int radius;

        private final int borderWidth;

        private final int borderColor;

        /**
         * Creates the parameters.
         *
         * @param width the width of the result
         * @param height the height of the result
         * @param radius the corner radius
         * @param borderWidth the border width, 0 for none
         * @param borderColor the border colour
         */
        public BorderParams(int width, int height, int radius, int borderWidth, int borderColor) {
            this.width = width;
            this.height = height;
            this.radius = radius;
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
        }
    }

    /**
     * Draws a bitmap with rounded corners and an optional border.
     *
     * @param context any context
     * @param source the bitmap
     * @param params size, radius and border
     * @return the new bitmap, the source when the parameters are unusable
     */
    public static Bitmap createBorderedBitmap(Context context, Bitmap source, BorderParams params) {
        if (source == null || params == null || params.width <= 0 || params.height <= 0) {
            // Unusable parameters give the source itself back, not a copy.
            return source;
        }
        Bitmap output = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, params.width, params.height);
        // The rounded rectangle is the mask; SRC_IN then keeps the source only where the mask was
        // drawn.
        canvas.drawRoundRect(rect, params.radius, params.radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is stretched to the full size, so its aspect ratio is not kept.
        canvas.drawBitmap(source, null, rect, paint);
        if (params.borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(params.borderWidth);
            border.setColor(params.borderColor);
            // A stroke is centred on its path; insetting by half its width keeps the whole border
            // inside the bitmap. E.g. width 4: the path runs 2 px inside each edge.
            float half = params.borderWidth / 2.0f;
            canvas.drawRoundRect(new RectF(half, half, params.width - half, params.height - half),
                    params.radius, params.radius, border);
        }
        return output;
    }

    // ---------------------------------------------------------------- handwriting canvas

    /**
     * Returns the height of one page tile of the handwriting canvas, which is 1000 units wide.
     *
     * @return the height in canvas units
     */
    public static int getTileUnit() {
        return PAGE_UNIT_HEIGHT;
    }

    /**
     * Returns how many page images a drawing without strokes is saved as.
     *
     * @return the count
     */
    public static int getDefaultImageCount() {
        return DEFAULT_IMAGE_COUNT;
    }

    // ---------------------------------------------------------------- text

    /**
     * Tells whether the character at the index is a line break.
     *
     * @param text the text
     * @param index the index
     * @return true for a line break; false outside the text
     */
    public static boolean isLineBreakAt(CharSequence text, int index) {
        if (text == null || index < 0 || index >= text.length()) {
            return false;
        }
        return text.charAt(index) == '\n';
    }

    /**
     * Escapes the text for HTML and XML.
     *
     * @param text the text
     * @return the escaped text, "" for null
     */
    public static String escapeHtml(String text) {
        // htmlEncode escapes <, >, &, the single and the double quote.
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * Prepares a speech-recognition result for the editor: trimmed, with runs of white space made
     * one space.
     *
     * @param text the result
     * @return the text, "" for null
     */
    public static String formatResult(String text) {
        if (text == null) {
            return "";
        }
        // \s+ also matches tabs and line breaks, so a result of several lines becomes one line.
        return text.trim().replaceAll("\\s+", " ");
    }

    /**
     * Wraps a title in bidi isolation so that a title in another script shows in its own
     * direction.
     *
     * @param context any context
     * @param title the title
     * @return the title to show, "" for null
     */
    public static String formatTitle(Context context, String title) {
        if (title == null) {
            return "";
        }
        // getInstance() takes the surrounding direction from the default locale.
        return android.text.BidiFormatter.getInstance().unicodeWrap(title);
    }

    /**
     * Returns the title a note was given (data1 of its data5), not the list title the save derives
     * from the text.
     *
     * @param note the note
     * @return its title, "" when it has none
     */
    public static String getNoteTitle(Noteable note) {
        if (note == null) {
            return "";
        }
        // data5 is parsed on every call; a note whose data5 does not parse has no title.
        Data5Entrty entry = AsrUtils2.parseEntity(note.getData5());
        if (entry == null || entry.getData1() == null) {
            return "";
        }
        return entry.getData1();
    }

    /**
     * Returns what a note is listed as when it has no title: its first line of text.
     *
     * @param note the note
     * @return the title, or the first non-empty line of its text, or ""
     */
    public static String getDefaultTodoTitle(Noteable note) {
        String title = getNoteTitle(note);
        // A given title wins; a null note returns the "" of getNoteTitle.
        if (!TextUtils.isEmpty(title) || note == null) {
            return title;
        }
        String text = note.getContentText();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Split on \n only; trim removes a trailing \r. The first line with more than white space
        // is taken, trimmed.
        for (String line : text.split("\n")) {
            if (!TextUtils.isEmpty(line.trim())) {
                return line.trim();
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- numbers

    /**
     * Parses a long.
     *
     * @param text the text
     * @return the number, -1 when it is none
     */
    public static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1L;
        }
        try {
            // Surrounding white space is allowed. -1 also means "no number", so a stored -1 cannot
            // be told apart.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            HwNotePadLog.warn(TAG, "parseLong: not a number");
            return -1L;
        }
    }

    /**
     * Parses an int.
     *
     * @param text the text
     * @return the number, 0 when it is none
     */
    public static int parseInt(String text) {
        return parseIntOrDefault(text, 0);
    }

    /**
     * Parses an int, with a fallback.
     *
     * @param text the text
     * @param defaultValue the value when it is no number
     * @return the number or the default
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // A value beyond the int range also throws NumberFormatException and gives the
            // default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses an int in the given radix.
     *
     * @param text the text
     * @param radix the radix, e.g. 16
     * @return the number, 0 when it is none
     */
    public static int parseIntWithRadix(String text, int radix) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // E.g. "ff" in radix 16 gives 255; a radix outside the allowed range also throws and
            // gives 0.
            return Integer.parseInt(text.trim(), radix);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses a double, with a fallback.
     *
     * @param text the text
     * @param defaultValue the value when it is no number
     * @return the number or the default
     */
    public static double parseDoubleOrDefault(String text, double defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3".
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads a long of a bundle.
     *
     * @param bundle the bundle
     * @param key the key
     * @return the value, -1 when the bundle has none
     */
    public static long getLong(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return -1L;
        }
        // A value of another type under the key gives -1 as well.
        return bundle.getLong(key, -1L);
    }

    /**
     * Returns a query parameter of a URI.
     *
     * @param uri the URI
     * @param key the parameter
     * @return its value, null when missing or the URI is not hierarchical
     */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            // getQueryParameter throws for opaque URIs such as mailto:, which gives null; the
            // value comes back decoded.
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            HwNotePadLog.warn(TAG, "getQueryParameter: opaque uri");
            return null;
        }
    }

    /**
     * Turns the hex bytes of a digest into text.
     *
     * @param bytes the bytes
     * @return lower-case hex, "" for null
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two digits per byte, high nibble first; & 0xF drops the sign bits of negative bytes.
            // E.g. -1 gives "ff".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- time

    /**
     * Formats a play position as "mm:ss" (or "h:mm:ss").
     *
     * @param millis the time in milliseconds
     * @return the text
     */
    public static String formatDuration(long millis) {
        // Negative times show as zero and partial seconds are dropped. E.g. 65999 ms shows
        // "01:05".
        return DateUtils.formatElapsedTime(Math.max(0L, millis) / 1000L);
    }

    /**
     * Formats a recording time as "mm:ss" (or "h:mm:ss").
     *
     * @param seconds the time in seconds
     * @return the text
     */
    public static String formatRecordTime(long seconds) {
        // An hour part appears only from 3600 s. E.g. 3725 shows "1:02:05".
        return DateUtils.formatElapsedTime(Math.max(0L, seconds));
    }

    /**
     * Returns a duration in words, for screen readers ("1 minute, 5 seconds").
     *
     * @param context any context
     * @param millis the duration in milliseconds
     * @return the words
     */
    public static String formatDuration(Context context, long millis) {
        // E.g. 3725000 ms: 3725 s gives 1 hour, 2 minutes, 5 seconds. Only leading zero units are
        // left out; a zero minute after an hour is still spoken.
        long total = Math.max(0L, millis) / 1000L;
        long hours = total / SECONDS_PER_HOUR;
        long minutes = (total % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
        long seconds = total % SECONDS_PER_MINUTE;
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().getLocales().get(0);
        MeasureFormat format = MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE);
        if (hours > 0) {
            return format.formatMeasures(new Measure(hours, MeasureUnit.HOUR),
                    new Measure(minutes, MeasureUnit.MINUTE), new Measure(seconds, MeasureUnit.SECOND));
        }
        if (minutes > 0) {
            return format.formatMeasures(new Measure(minutes, MeasureUnit.MINUTE),
                    new Measure(seconds, MeasureUnit.SECOND));
        }
        return format.formatMeasures(new Measure(seconds, MeasureUnit.SECOND));
    }

    /**
     * Returns a played position in milliseconds.
     *
     * @param position the position the player reported, in milliseconds
     * @return the position as a long
     */
    public static long convertToMillis(int position) {
        // Negative positions become 0; the int widens to a long.
        return Math.max(0, position);
    }

    /**
     * Returns the label drawn on a video thumbnail: its length as "mm:ss".
     *
     * @param durationMillis the video's length in milliseconds
     * @return the label
     */
    public static String getTypeLabel(long durationMillis) {
        return formatDuration(durationMillis);
    }

    /** The pattern the sync headers write their last sync day in: year, month, day with CJK units. */
    private static final String SYNC_DAY_PATTERN = "yyyy\u5e74MM\u6708dd\u65e5";

    /**
     * Formats a day that the sync headers wrote with {@link #SYNC_DAY_PATTERN} (in the default
     * locale) in the user's date format, for the given time zone.
     *
     * @param context any context
     * @param timeZone the time zone, null for the default one
     * @param dateTime the day as the headers wrote it
     * @return the formatted day; the input itself when there is no context
     * @throws java.text.ParseException when the text is not a day in that pattern
     */
    public static CharSequence formatDateTime(Context context, TimeZone timeZone, String dateTime)
            throws java.text.ParseException {
        if (dateTime == null) {
            throw new java.text.ParseException("no date", 0);
        }
        TimeZone zone = timeZone == null ? TimeZone.getDefault() : timeZone;
        java.text.SimpleDateFormat parser = new java.text.SimpleDateFormat(SYNC_DAY_PATTERN, Locale.getDefault());
        // The same zone is used for parsing and output, so the day does not move across midnight.
        parser.setTimeZone(zone);
        // The parser is lenient by default, so out-of-range fields roll over instead of failing;
        // text that does not match throws ParseException.
        java.util.Date date = parser.parse(dateTime);
        // Checked after parsing, so a null context still rejects text that is no day.
        if (context == null) {
            return dateTime;
        }
        // The user's medium date format, in the context's locale.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        dateFormat.setTimeZone(zone);
        return dateFormat.format(date);
    }

    // ---------------------------------------------------------------- list and note modes

    /** The list's view mode while it shows the recently deleted items. */
    private static final int MODE_NORMAL = 0;

    /** The content type of to-dos in the menus. */
    private static final int TYPE_TODO = 1;

    /** The item type of a quick note that holds a recording. */
    private static final int TYPE_RECORD = 2;

    /**
     * Tells whether the list shows the recently deleted items.
     *
     * @param deletedViewMode the list's view mode (0 for the normal list)
     * @return true for the recently deleted view
     */
    public static boolean isRecentlyDeletedMode(int deletedViewMode) {
        return deletedViewMode != MODE_NORMAL;
    }

    /**
     * Tells whether a menu works on to-dos.
     *
     * @param type the content type
     * @return true for to-dos
     */
    public static boolean isTodoMode(int type) {
        return type == TYPE_TODO;
    }

    /**
     * Tells whether an item is a recording.
     *
     * @param itemType the item type
     * @return true for a recording
     */
    public static boolean isRecordType(int itemType) {
        return itemType == TYPE_RECORD;
    }

    /**
     * Tells whether every text field of the activity's content is empty.
     *
     * @param activity the editor activity
     * @return true when no field holds text
     */
    public static boolean isNoteEmpty(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return true;
        }
        // Walks the whole window from the decor view, not only the editor's content.
        return !hasText(activity.getWindow().getDecorView());
    }

    private static boolean hasText(View view) {
        // Only EditText fields count; plain text views such as labels are ignored.
        if (view instanceof android.widget.EditText) {
            CharSequence text = ((android.widget.EditText) view).getText();
            // Text of only white space counts as empty.
            return text != null && TextUtils.getTrimmedLength(text) > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Stops at the first field that holds text.
                if (hasText(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws a NullPointerException with the message when the value is null.
     *
     * @param value the value
     * @param message the message
     * @param <T> its type
     * @return the value
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * Tells whether the list page of the notes fragment is a real page.
     *
     * @param pageIndex the page index
     * @return true for an index of 0 or more
     */
    public static boolean isNoteTypeValid(int pageIndex) {
        return pageIndex >= 0;
    }

    /**
     * Returns the size of a page thumbnail of the document scanner: 48 dp, in pixels.
     *
     * @param context any context
     * @return the size in pixels, 48 without a context
     */
    public static int getThumbSizeDp(Context context) {
        if (context == null) {
            return THUMB_SIZE_DP;
        }
        // E.g. at density 2.75: 48 × 2.75 = 132 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_SIZE_DP,
                context.getResources().getDisplayMetrics()));
    }
}
