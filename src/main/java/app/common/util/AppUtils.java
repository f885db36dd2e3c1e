package app.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import analytics.sdk.core.store.AnalyticsManager;
import analytics.sdk.core.store.ConfigGroup;
import analytics.sdk.core.store.ConfigItem;
import analytics.sdk.core.store.ConfigValue;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.NotesUtils;
import com.google.android.material.internal.ThemeEnforcement;
import com.huawei.android.notepad.readlater.CachePaths;
import com.huawei.android.notepad.readlater.util.cache.BitmapCallback;
import com.huawei.android.notepad.readlater.util.cache.FileCacheUtils;
import com.huawei.android.notepad.readlater.util.cache.LocalCacheUtils;
import com.huawei.android.notepad.readlater.util.cache.MemoryCacheUtils;
import com.huawei.android.notepad.readlater.util.cache.NetCacheUtils;
import com.huawei.android.notepad.richedit.BulletSpan;
import com.huawei.android.notepad.richedit.span.AlphabeticNumberingSpan;
import com.huawei.android.notepad.richedit.span.ArabicNumberingSpan;
import com.huawei.android.notepad.richedit.span.ChineseNumberingSpan;
import com.huawei.android.notepad.richedit.span.CircleBulletSpan;
import com.huawei.android.notepad.richedit.span.IndentSpan;
import com.huawei.android.notepad.richedit.span.NumberedListSpan;
import com.huawei.android.notepad.richedit.span.SquareBulletSpan;
import com.huawei.haf.common.utils.Marker;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;

import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AppUtils {
    /**
     * Returns true if the {@link Collection} is {@code null} or empty.
     * @param collection         The collection to check
     * @return {@code true} if the parameter is {@code null} or is empty; {@code false} if not empty.
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * get List size
     *
     * @param collection : List
     * @return int : List size
     */
    public static int sizeOf(Collection<?> collection) {
        // A null collection counts as size 0.
        return isCollectionEmpty(collection) ? 0 : collection.size();
    }

    /**
     * Get Component From String Resources
     *
     * @param context  : object of Context
     * @param rcId     : id of String resource
     * @return byte[]
     */
    public static byte[] getComponentFromResource(Context context, int rcId) {
        // A missing context or resource leaves the empty string, which decodeBase64 turns into an
        // empty array.
        String componentString = "";
        if (context != null) {
            try {
                componentString = context.getString(rcId);
            } catch (Resources.NotFoundException e) {
                HwNotePadLog.warn("KeyUtil", "getComponentFromString resource not found");
            }
        }
        // The result is never null; failures give a zero-length array.
        return decodeBase64(componentString);
    }

    /**
     * Close Stream Silently
     *
     * @param stream : input stream
     */
    public static void closeStreamSilently(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                HwNotePadLog.error("KeyUtil", "Stream io exception");
            }
        }
    }

    /**
     * Close a closeable, logging an io exception
     *
     * @param closeable : the closeable to close
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwNotePadLog.error("IoUtils", "closing occur io exception");
            }
        }
    }

    /**
     * Close AutoCloseable
     * @param closeable  AutoCloseable
     * @param <T> : Generic type
     */
    public static <T extends AutoCloseable> void closeAutoCloseable(T closeable) {
        if (closeable != null) {
            try {
                // IOException is caught first only for its own log message; every other exception
                // is caught and logged too.
                closeable.close();
            } catch (IOException e) {
                HwNotePadLog.error("CloseUtils", "closeStream IOException");
            } catch (Exception e) {
                HwNotePadLog.error("CloseUtils", "closeStream Exception");
            }
        }
    }

    /**
     * Check Argument
     *
     * @param expression  : boolean expression
     * @param template    : template String
     */
    public static void checkArgument(boolean expression, @NonNull String template) {
        if (!expression) {
            throw new IllegalArgumentException(template);
        }
    }

    /**
     * Check string if it is null or empty
     *
     * @param value   string to check
     * @return  Ture - string is null or blank
     *          False - string is not null or empty
     */
    public static boolean isBlank(String value) {
        // trim removes only characters up to the space character, so other Unicode whitespace
        // counts as content.
        return Objects.isNull(value) || value.trim().length() == 0;
    }

    /**
     * judge file is exists
     *
     * @param filePath the file path
     * @return true if file exists or else false
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = null;
        if (filePath.startsWith("file:///")) {
            URL fileUrl;
            try {
                fileUrl = new URL(filePath);
                file = new File(fileUrl.toURI());
            } catch (MalformedURLException e) {
                HwNotePadLog.error("DigestUtils", "isFileExists: MalformedURLException new URL happen error");
            } catch (URISyntaxException e) {
                HwNotePadLog.error("DigestUtils", "isFileExists: URISyntaxException url.toURI happen error");
            }
        } else {
            file = new File(filePath);
        }
        boolean result;
        result = file != null && file.exists();
        HwNotePadLog.info("DigestUtils", "isFileExists: " + result);
        return result;
    }

    /**
     * get Safe Bundle Extra info.
     *
     * @param data    the intent data
     * @param key_bun the bundle extra key
     */
    public static Bundle getSafeBundleExtra(Intent data, String key_bun) {
        Bundle bundle = null;
        try {
            // Reading extras can throw when the intent carries data that cannot be unparceled, so
            // every getter here catches all exceptions and falls back to its default.
            bundle = data.getBundleExtra(key_bun);
        } catch (Exception e) {
            HwNotePadLog.debug("SafeIntent", "Intent get bundle Exception");
        }
        return bundle;
    }

    public static String getSafeStringExtra(Intent data, String key_str) {
        String ret = "";
        if (data != null) {
            try {
                ret = data.getStringExtra(key_str);
            } catch (Exception e) {
                HwNotePadLog.debug("SafeIntent", "Intent get string Exception");
            }
        }
        return ret;
    }

    /**
     * Safe int Extra info for intent
     *
     * @param data    the intent data
     * @param key_int the int extra key
     * @param def     the default int value
     * @return the safe int extra
     */
    public static int getSafeIntExtra(Intent data, String key_int, int def) {
        int ret = def;
        if (data != null) {
            try {
                ret = data.getIntExtra(key_int, def);
            } catch (Exception e) {
                HwNotePadLog.debug("SafeIntent", "Intent get int Exception");
            }
        }
        return ret;
    }

    /**
     * get Safe String From bundle.
     *
     * @param bundle  the bundle that string from
     * @param key_str the string extra key
     * @param def     the default safe string
     */
    public static String getSafeStringFromBundle(Bundle bundle, String key_str, String def) {
        String ret = def;
        if (bundle != null) {
            try {
                ret = bundle.getString(key_str, def);
            } catch (Exception e) {
                HwNotePadLog.error("SafeIntent", "Intent get string Exception");
            }
        }
        return ret;
    }

    /**
     * Safe long Extra info for intent
     *
     * @param data     the intent data
     * @param key_long the long extra key
     * @param def      the default value
     * @return the safe long extra
     */
    public static long getSafeLongExtra(Intent data, String key_long, long def) {
        long ret = def;
        if (data != null) {
            try {
                ret = data.getLongExtra(key_long, def);
            } catch (Exception e) {
                HwNotePadLog.debug("SafeIntent", "Intent get long Exception");
            }
        }
        return ret;
    }

    /**
     * get Safe Boolean Extra info.
     *
     * @param data    the intent data
     * @param key_boo the boolean extra key
     * @param def     boolean safe
     */
    public static boolean getSafeBooleanExtra(Intent data, String key_boo, boolean def) {
        boolean ret = def;
        if (data != null) {
            try {
                ret = data.getBooleanExtra(key_boo, def);
            } catch (Exception e) {
                HwNotePadLog.debug("SafeIntent", "Intent get boolean Exception");
            }
        }
        return ret;
    }

    /**
     * get Safe Parcelable Extra info.
     *
     * @param data    : the intent data
     * @param key_par : the Parcelable extra key
     * @return <T extends Parcelable> T
     */
    public static <T extends Parcelable> T getSafeParcelableExtra(Intent data, String key_par) {
        T parcelable = null;
        // An empty key skips the lookup and returns null.
        if (data != null && !TextUtils.isEmpty(key_par)) {
            try {
                parcelable = data.getParcelableExtra(key_par);
            } catch (Exception e) {
                HwNotePadLog.debug("SafeIntent", "Intent getParcelableExtra Exception");
            }
        }
        return parcelable;
    }

    /**
     * get Safe Double Extra info.
     *
     * @param data    the intent data
     * @param key_dou the double extra key
     * @param def     the default double value
     */
    public static double getSafeDoubleExtra(Intent data, String key_dou, double def) {
        double ret = def;
        // Only the key is checked here; the intent itself is not.
        if (!TextUtils.isEmpty(key_dou)) {
            try {
                ret = data.getDoubleExtra(key_dou, def);
            } catch (Exception e) {
                HwNotePadLog.debug("SafeIntent", "Intent getDoubleExtra Exception");
            }
        }
        return ret;
    }

    /**
     * get Safe Serializable Extra info.
     *
     * @param data  the intent data
     * @param key_se the serializable extra key
     */
    public static Serializable getSafeSerializableExtra(Intent data, String key_se) {
        Serializable serializable = null;
        if (data != null && !TextUtils.isEmpty(key_se)) {
            try {
                serializable = data.getSerializableExtra(key_se);
            } catch (Exception e) {
                HwNotePadLog.debug("SafeIntent", "Intent getSerializableExtra Exception");
            }
        }
        return serializable;
    }

    /**
     * get the intr_version value from the application meta data
     *
     * @param context   Context
     * @return intr version, or 0 if it is not set
     */
    public static int getIntrVersion(Context context) {
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        // A missing key or absent metadata leaves the version at 0.
                        version = metaData.getInt("intr_version", 0);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error("IntrVersionUtils", "NameNotFoundException happen when getAppMetaDataName");
        }
        return version;
    }

    /**
     * Create an instance of the named class, or of the given class if that fails
     *
     * @param clazz     the default class
     * @param className name of the overriding class
     * @param <T> : Generic type
     * @return the new instance, or null if none could be created
     */
    public static <T extends Marker> T getOverriddenObject(Class<T> clazz, String className) {
        if (!TextUtils.isEmpty(className)) {
            HwNotePadLog.info("Overrides", CommonUtils.concatTwo("getObject, className = ", className));
            try {
                // The class named here must have an accessible no-argument constructor. Its result
                // is cast unchecked, so a type mismatch may only surface later at the caller. Any
                // failure falls back to the default class.
                return (T) Class.forName(className).newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                    | ClassCastException e) {
                HwNotePadLog.error("Overrides", "Bad overriden class ", e);
            }
        }
        // Fallback: a new instance of the given class. If that also fails, null is returned.
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException | SecurityException e) {
            HwNotePadLog.error("Overrides", "Bad newInstance ");
            return null;
        }
    }

    /**
     * get digest directory
     * @param context   Context
     * @return  digest directory
     */
    public static String getDigestDirectory(Context context) {
        // A null context falls back to the application context holder. The directory is created on
        // first use, and null is returned if mkdirs fails.
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        String siteDirName = context.getFilesDir().getPath() + File.separator + "digest";
        File dir = new File(siteDirName);
        if (dir.exists()) {
            return siteDirName;
        } else {
            if (!dir.mkdirs()) {
                HwNotePadLog.error("DigestUtils", "make localHtml dir failed!");
                siteDirName = null;
            }
        }
        return siteDirName;
    }

    /**
     * get PrimaryImage Path
     * @param context   Context
     * @return  PrimaryImage Path
     */
    public static String getPrimaryImagePath(Context context) {
        if (null == context) {
            HwNotePadLog.error("DigestUtils", "getPrimaryImagePath: context is null!");
        }
        // When getDigestDirectory returns null, the string "null" is prefixed here.
        return getDigestDirectory(context) + File.separator + CachePaths.PRIMARY_IMAGE_DIR;
    }

    /**
     * get LocalHtml Path
     * @param context   Context
     * @return  LocalHtml Path
     */
    public static String getLocalHtmlPath(Context context) {
        if (null == context) {
            HwNotePadLog.error("DigestUtils", "getLocalHtmlPath: context is null!");
            return "";
        }
        return getDigestDirectory(context) + File.separator + CachePaths.LOCAL_HTML_DIR;
    }

    /**
     * get webImageCache directory
     * @param context   Context
     * @return  webImageCache directory
     */
    public static String getWebImageCachePath(Context context) {
        if (null == context) {
            HwNotePadLog.error("DigestUtils", "getPrimaryImagePath: context is null!");
        }
        // This creates the webImageCache directory under the digest directory if needed. It
        // returns null when creation fails.
        String siteDirName = getDigestDirectory(context) + File.separator + "webImageCache";
        File dir = new File(siteDirName);
        if (dir.exists()) {
            return siteDirName;
        } else {
            if (!dir.mkdirs()) {
                HwNotePadLog.error("DigestUtils", "make webCachePath dir failed!");
                siteDirName = null;
            }
        }
        return siteDirName;
    }

    /**
     * get Rtl Language config
     * @return  result of isRtl
     */
    public static boolean isRtlLanguage() {
        // Get current language
        String language = Locale.getDefault().getLanguage();
        boolean isRtl = false;
        if (!TextUtils.isEmpty(language)) {
            // Arabic & Persian & Hebrew & Urdu & Uighur
            boolean isArabicOrPersian = "ar".equals(language) || "fa".equals(language);
            boolean isHebrewOrUrdu = "iw".equals(language) || "ur".equals(language);
            boolean isHebrewUrduOrUighur = isHebrewOrUrdu || "ug".equals(language);
            isRtl = isArabicOrPersian || isHebrewUrduOrUighur;
        }
        return isRtl;
    }

    /**
     * convert px to dpi
     *
     *  @param pxValue    value px
     *  @param context    context
     *  return dpi value
     */
    public static int pxToDp(final Context context, final float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest int for positive values. For example,
        // 30 px at density 2.75 gives 10.9, stored as 11.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * convert dpi to px
     *
     *  @param dpValue   dpi value
     *  @param context    context
     *  return pixel value
     */
    public static int dpToPx(final Context context, final float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 16 dp at density 2.75 gives 44 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     *  convert dpi to px without rounding
     *
     * @param dpValue   dpi value
     * @param context   Context
     * @return pixel value
     */
    public static float dpToPxFloat(final Context context, final float dpValue) {
        if (context == null) {
            // Without a context the input is returned unscaled, unlike the int variants, which
            // return 0.
            return dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * Get sp value.
     *
     * @param context    context
     * @param pxValue    value px
     * @return sp value
     */
    public static int pxToSp(final Context context, final float pxValue) {
        if (context == null) {
            return 0;
        }
        // scaledDensity includes the user's font size setting, so sp results change when that
        // setting changes.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Get px value.
     *
     * @param context    context
     * @param spValue    value sp
     * @return pixel value
     */
    public static int spToPx(final Context context, final float spValue) {
        if (context == null) {
            return 0;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * get status bar height
     *
     * @param context    Context
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // Obtain system bar height.
        int statusBarHeight = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform lacks the dimension, leaving a height of 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * get Navigation bottom bar height
     *
     * @param activity    Activity
     * @return Navigation bottom bar height
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity != null) {
            // Whether configuration Settings are normal.
            boolean isNormalBar = (1
                    != Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0));
            HwNotePadLog.info("SystemBarUtils", "isNavigationBarOpen = ", isNormalBar);
            if (isNormalBar && !activity.isInMultiWindowMode()) {
                int identifier = activity.getResources()
                        .getIdentifier("navigation_bar_height", "dimen", "android");
                // The identifier is not checked here; a missing dimension makes
                // getDimensionPixelSize throw.
                return activity.getResources().getDimensionPixelSize(identifier);
            }
        }
        return 0;
    }

    /**
     * Show or hide the home (up) affordance of the activity's action bar.
     *
     * @param activity    Activity
     * @param isEnabled   true to show it
     */
    public static void setActionBarHomeEnabled(Activity activity, boolean isEnabled) {
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isEnabled);
            actionBar.setHomeButtonEnabled(isEnabled);
        }
    }

    /**
     * get the resource id of the card panel background color
     *
     * @param context    Context
     * @return resource id, or 0 if there are no resources
     */
    public static int getCardPanelBgColorId(Context context) {
        if (context.getResources() == null) {
            return 0;
        }
        // A fully qualified name is passed, so type and package are null. Without the vendor
        // framework's color the app's own card panel color is used.
        int id = context.getResources().getIdentifier("androidhwext:color/emui_card_panel_bg", null, null);
        return id != 0 ? id : R.color.emui_card_panel_bg;
    }

    /**
     * replace path
     *
     * @param path      initial path
     * @param type      replace mode
     * @return result   resolve result
     */
    public static String resolveHtmlPath(String path, int type) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        boolean isLocal = false;
        if (path.startsWith("file:///")) {
            path = path.replace("file:///", "");
            isLocal = true;
        }
        String localPathPrefix = CommonUtils.newBuilderFrom("localhtml").append(File.separator).toString();
        String tempPath = "";
        if (path.contains(localPathPrefix)) {
            int index = path.indexOf(localPathPrefix);
            if (index < 0) {
                return "";
            }
            // This removes everything up to and including "localhtml/", keeping the part of the
            // path below it. String.replace removes every occurrence of that prefix, not only the
            // first.
            path = path.replace(
                path.substring(0, index) + "localhtml" + File.separator,
                "");
            // The digest directory can be null when it cannot be created. The concatenation then
            // starts with the text "null", so the empty check below never fails.
            String pre = getDigestDirectory(BaseApplication.getAppContext()) + File.separator;
            if (type == 1) {
                pre = CommonUtils.newBuilderFrom(pre).append(CachePaths.LOCAL_HTML_DIR).toString();
            }
            if (!TextUtils.isEmpty(pre)) {
                tempPath = CommonUtils.concatTwo(pre, path);
                if (isLocal) {
                    tempPath = CommonUtils.concatTwo("file:///", tempPath);
                }
            }
        }
        // This runs after the localhtml step on the already shortened path, so a later match
        // replaces tempPath. The last matching prefix decides the result.
        if (path.contains(CachePaths.SERVER_HTML_DIR)) {
            int index = path.indexOf(CachePaths.SERVER_HTML_DIR);
            if (index < 0) {
                return "";
            }
            path = path.replace(
                path.substring(0, index) + "serverhtml" + File.separator,
                "");
            String pre = getDigestDirectory(BaseApplication.getAppContext()) + File.separator;
            if (type == 1) {
                pre = CommonUtils.concatTwo(pre, CachePaths.SERVER_HTML_DIR);
            }
            if (!TextUtils.isEmpty(pre)) {
                tempPath = CommonUtils.concatTwo(pre, path);
                if (isLocal) {
                    tempPath = CommonUtils.concatTwo("file:///", tempPath);
                }
            }
        }
        // Here the prefix removed ends at the directory name itself, with no separator, unlike the
        // two cases above. The directory is appended only when type is 2.
        if (path.contains(CachePaths.PRIMARY_IMAGE_DIR)) {
            int index = path.indexOf(CachePaths.PRIMARY_IMAGE_DIR);
            if (index < 0) {
                return "";
            }
            path = path.replace(
                path.substring(0,
                        index) + CachePaths.PRIMARY_IMAGE_DIR,
                "");
            String pre = getDigestDirectory(BaseApplication.getAppContext()) + File.separator;
            if (type == 2) {
                pre = CommonUtils.concatTwo(pre, CachePaths.PRIMARY_IMAGE_DIR);
            }
            if (!TextUtils.isEmpty(pre)) {
                tempPath = CommonUtils.concatTwo(pre, path);
                if (isLocal) {
                    tempPath = CommonUtils.concatTwo("file:///", tempPath);
                }
            }
        }
        // If no known directory name appears in the path, the result is an empty string, not the
        // input path.
        return tempPath;
    }

    /**
     * QuickNote share text builder
     *
     * @param context   Context
     * @param item      QuickNote item
     * @return result   QuickNote share text
     */
    public static String buildQuickNoteShareText(final Context context, TaskNoteable item) {
        if (context == null || context.getResources() == null || item == null) {
            HwNotePadLog.error("QuickNoteShareUtils", "Get share text is empty.");
            return "";
        }
        Resources resources = context.getResources();
        StringBuilder shareMessage = new StringBuilder();

        // Title
        shareMessage.append(context.getResources().getString(R.string.note_title_hint));
        shareMessage.append(": ");
        if (!TextUtils.isEmpty(item.getBody())) {
            shareMessage.append(item.getBody());
        } else {
            shareMessage.append("-");
        }
        shareMessage.append(System.lineSeparator());

        // Time
        if (item.getReminderType() == 1 && item.getReminderTime() > 0L) {
            String text = resources.getString(R.string.list_to_dos_time);
            String time = Reminder.formatTimeInfo(context, item.getReminderTime());
            shareMessage.append(text);
            shareMessage.append(": ");
            shareMessage.append(time);
            shareMessage.append(System.lineSeparator());
        }

        // Important
        shareMessage.append(context.getResources().getString(R.string.list_to_dos_important));
        shareMessage.append(": ");
        // Zero selects the first mark and any other value the second.
        if (0 == item.getImportance()) {
            shareMessage.append("\u00D7");
        } else {
            shareMessage.append("\u221A");
        }
        shareMessage.append(System.lineSeparator());

        // desc
        shareMessage.append(context.getResources().getString(R.string.list_to_dos_remarks));
        shareMessage.append(": ");
        if (!TextUtils.isEmpty(item.getDescription())) {
            shareMessage.append(item.getDescription());
        } else {
            shareMessage.append("-");
        }
        // The remarks line is last and has no trailing line separator.
        return shareMessage.toString();
    }

    /**
     * judge whether double swipe is supported
     *
     * @param item the index of enum
     * @return result of isSupport
     */
    public static boolean isDoubleSwipeSupported(String item) {
        try {
            Class<?> cls = Class.forName("huawei.android.widget.SwipeLayout");
            for (Class<?> cs : cls.getDeclaredClasses()) {
                // Support is detected by a nested enum with the given simple name inside the
                // platform SwipeLayout class. It is false when the class is absent.
                if (cs.isEnum() && TextUtils.equals(cs.getSimpleName(), item)) {
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            HwNotePadLog.error("SwipeLayoutUtils", "isSupportDoubleSwipe class not found");
        }
        return false;
    }

    public static void playAnimatorsTogether(
            @NonNull AnimatorSet animatorSet,
            @NonNull List<Animator> animators) {
        long totalDuration = 0;
        int size = animators.size();
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            // A child's end time is its start delay plus its own duration. The set must last until
            // the last child ends, not the longest duration alone.
            long duration = animator.getStartDelay() + animator.getDuration();
            totalDuration = Math.max(totalDuration, duration);
        }
        // Add a ValueAnimator at the start which will just run for the correct total duration.
        ValueAnimator delayAnimator =
            ValueAnimator.ofInt(0, 0).setDuration(totalDuration);
        // Inserting at index 0 changes the caller's list, so the list must be mutable and
        // afterwards holds one more element. The zero-change animator lasts as long as the longest
        // child, counting its start delay. For example, children of 100 ms delay plus 300 ms and 0
        // ms plus 250 ms give a 400 ms filler, so the set reports the full span.
        animators.add(0, delayAnimator);
        animatorSet.playTogether(animators);
    }

    /**
     * Returns a mutable {@code ArrayList} instance. Note that the initial capacity of
     * the array is 16.
     */
    public static <E> List<E> newArrayList() {
        // An initial capacity of 16 avoids early regrowth for small lists; the list still grows
        // beyond it.
        return new ArrayList<E>(16);
    }

    /**
     * Returns a zero-initial capacity mutable {@code ArrayList} instance.
     */
    public static <E> List<E> newEmptyArrayList() {
        return new ArrayList<E>(0);
    }

    /**
     * whether the device is LGE or Samsung
     *
     * @return true if the device is LGE or Samsung, else false
     */
    public static boolean isLgeOrSamsungDevice() {
        // Lowercasing with an English locale keeps the comparison independent of the device
        // locale.
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("lge")
               || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung");
    }

    /**
     * Composites {@code colorToBlend}, with its alpha scaled by {@code alphaMultiplier},
     * over {@code backgroundColor}.
     * @param backgroundColor ColorInt of the background
     * @param colorToBlend ColorInt to blend over the background
     * @param alphaMultiplier The value should be in the range 0 - 1.
     * @return int number
     */
    @ColorInt
    public static int blendColorWithAlpha(
            @ColorInt int backgroundColor,
            @ColorInt int colorToBlend,
            @FloatRange(from = 0, to = 1) float alphaMultiplier) {
        @ColorInt final int scaledColor =
                ColorUtils.setAlphaComponent(colorToBlend, Math.round(Color.alpha(colorToBlend) * alphaMultiplier));
        return ColorUtils.compositeColors(scaledColor, backgroundColor);
    }

    /**
     * The value of the analytics global configuration item under key, or "" when no analytics
     * configuration was delivered (the item keys are the letters of the getters below).
     */
    private static String getGlobalConfigValue(String key) {
        ConfigGroup config = AnalyticsManager.getInstance().getGlobalConfig();
        ConfigItem item = config == null ? null : config.getConfigItem(key);
        ConfigValue value = item == null ? null : item.getConfigValue();
        return value == null || value.getValue() == null ? "" : value.getValue();
    }

    /**
     * get Config Item A
     */
    public static String getConfigItemA() {
        return getGlobalConfigValue("A");
    }

    /**
     * get Config Item B
     */
    public static String getConfigItemB() {
        return getGlobalConfigValue("B");
    }

    /**
     * get Config Item C
     */
    public static String getConfigItemC() {
        return getGlobalConfigValue("C");
    }

    /**
     * get the type code of an indent span
     *
     * @param span   Span IndentSpan
     * @return Span Type
     */
    public static int getSpanType(IndentSpan span) {
        // 1 is the type for null or for any span not listed. The branch order matters if one
        // listed class extends another, since the first match wins.
        int type = 1;
        if (span == null) {
            return type;
        }
        if (span instanceof NumberedListSpan) {
            type = 2;
        } else if (span instanceof AlphabeticNumberingSpan) {
            type = 3;
        } else if (span instanceof ArabicNumberingSpan) {
            type = 6;
        } else if (span instanceof CircleBulletSpan) {
            type = 4;
        } else if (span instanceof SquareBulletSpan) {
            type = 5;
        } else if (span instanceof ChineseNumberingSpan) {
            type = 7;
        } else if (span instanceof BulletSpan) {
            type = 8;
        }

        return type;
    }

    /**
     * save List Thumbnail
     *
     * @param context   Context
     * @param imgName   * name of saved image
     */
    public static void saveListThumbnail(final Context context, final String imgName) {
        if (context == null || imgName == null) {
            HwNotePadLog.warn("ThumbsUtil", "saveThumbs param is null");
            return;
        }

        HwNotePadLog.info("ThumbsUtil", CommonUtils.concatTwo("saveThumbs:", imgName));
        float density = NotesUtils.getNotePadApplication(context).getDensity();
        // The size is 181 scaled by density, so a density of 3 gives a 543 by 543 thumbnail.
        int thumbSize = (int) (density * 181.0F);
        // The thumbnail name is the original name with the prefix listitem_.
        final String thumbImageName = CommonUtils.concatTwo("listitem_", imgName);

        File imageDir = NotesUtils.getImageDir(context);
        final File originalFile = new File(imageDir, imgName);
        // A missing source image is logged and skipped.
        if (originalFile.exists()) {
            try {
                NotesUtils.generateThumbnail(context,
                    originalFile.getCanonicalPath(), thumbImageName, thumbSize, thumbSize);
            } catch (IOException e) {
                HwNotePadLog.warn("ThumbsUtil", "saveThumbs -> generateThumbnail fail");
            }
        } else {
            HwNotePadLog.warn("ThumbsUtil", "originalFile does not exist");
        }
    }

    /**
     * display an image from the memory cache, the local cache or the file
     *
     * @param path      image path
     * @param callback  receives the loaded bitmap
     */
    public static void displayLocalImage(String path, BitmapCallback callback) {
        if (TextUtils.isEmpty(path)) {
            HwNotePadLog.error("ImageLoaderUtil", "path is null in disPlay");
            return;
        }
        Bitmap memoryBitmap = MemoryCacheUtils.getInstance().getBitmapFromMemory(path);
        if (memoryBitmap != null) {
            // Lookup order is memory cache, then local cache, then file. A local hit is copied
            // into memory so the next call stops at the first step.
            callback.onBitmapLoaded(memoryBitmap);
            HwNotePadLog.debug("ImageLoaderUtil", "load image from memoryCache");
            return;
        }
        Bitmap localBitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(path);
        if (localBitmap != null) {
            callback.onBitmapLoaded(localBitmap);
            HwNotePadLog.debug("ImageLoaderUtil", "load image from localCache");
            MemoryCacheUtils.getInstance().setBitmapToMemory(path, localBitmap);
            return;
        }
        // The file loader delivers the bitmap to the callback itself, possibly later.
        FileCacheUtils.getInstance().loadImage(path, callback);
    }

    /**
     * display an image from the memory cache, the local cache or the network
     *
     * @param url       image url
     * @param callback  receives the loaded bitmap, or null when there is no network
     */
    public static void displayNetImage(String url, BitmapCallback callback) {
        if (TextUtils.isEmpty(url)) {
            HwNotePadLog.error("ImageLoaderUtil", "url is null in disPlay");
            return;
        }
        Bitmap memoryBitmap = MemoryCacheUtils.getInstance().getBitmapFromMemory(url);
        if (memoryBitmap != null) {
            callback.onBitmapLoaded(memoryBitmap);
            HwNotePadLog.debug("ImageLoaderUtil", "load image from memoryCache");
            return;
        }
        Bitmap localBitmap = LocalCacheUtils.getInstance().getBitmapFromLocal(url);
        if (localBitmap != null) {
            callback.onBitmapLoaded(localBitmap);
            HwNotePadLog.debug("ImageLoaderUtil", "load image from localCache");
            MemoryCacheUtils.getInstance().setBitmapToMemory(url, localBitmap);
            return;
        }
        Context context = BaseApplication.getAppContext();
        // Without an application context, network availability cannot be checked, so loading is
        // attempted anyway.
        if (context == null) {
            NetCacheUtils.getInstance().loadBitmap(url, callback);
        } else if (NetworkUtil.isConnected(context)) {
            NetCacheUtils.getInstance().loadBitmap(url, callback);
        } else {
            // Offline, the callback still gets a call, with null, so callers must accept a null
            // bitmap.
            callback.onBitmapLoaded(null);
        }
    }

    /**
     * Resolves the value of a theme attr.
     * @param context Your context, of course.
     * @param attrRes R.attr key to resolve.
     * @return TypedValue of the current theme's value for attrRes, or null if it could not be resolved.
     */
    @Nullable
    public static TypedValue resolveThemeAttr(final @NonNull Context context, @AttrRes int attrRes) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true resolves references, so a reference to another resource yields its final
        // value. Returns null when the theme lacks the attribute.
        if (theme.resolveAttribute(attrRes, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Gets a color value from the current theme.
     * @param context Your context, of course.
     * @param attrRes R.attr key to resolve.
     * @param defaultValue to return if the attribute could not be resolved.
     * @return The theme's value for the given attr, or defaultValue if it could not be resolved.
     */
    @ColorInt
    public static int getThemeColor(
            @NonNull Context context, @AttrRes int attrRes, @ColorInt int defaultValue) {
        TypedValue typedValue = resolveThemeAttr(context, attrRes);
        if (typedValue != null) {
            // data is returned without checking the type, so an attribute holding a non-color
            // value still returns its raw data.
            return typedValue.data;
        }
        return defaultValue;
    }

    /**
     * Gets a boolean value from the current theme.
     * @param context Your context, of course.
     * @param attrRes R.attr key to resolve.
     * @param defaultValue to return if the attribute does not exist in the theme or is not a boolean.
     * @return The theme's value for the given attr, or defaultValue if it was not present or not a boolean.
     */
    public static boolean getBooleanThemeAttr(
            @NonNull Context context, @AttrRes int attrRes, boolean defaultValue) {
        TypedValue value = resolveThemeAttr(context, attrRes);
        // Only a real boolean-typed value is used; any other type falls back to the default.
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    /**
     * Retrieve an attribute value. An {@link IllegalArgumentException} is thrown if the attribute
     * is not set on the {@code context}'s theme.
     *
     * @param context the {@link Context} used to obtain the attribute
     * @param attrRes an attribute resource to be resolved on the {@code context}'s theme
     * @param name the attribute name, used as a detail message for the exception
     */
    public static int getThemeAttrDataOrThrow(@NonNull Context context, @AttrRes int attrRes, @NonNull String name) {
        TypedValue value = resolveThemeAttr(context, attrRes);
        // A missing attribute is a configuration error, so this throws instead of returning a
        // default. The message names the caller and the attribute's resource name.
        if (value == null) {
            String message =
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You "
                                    + "can either set the attribute in your theme or update your theme to inherit from "
                                    + "Theme.MaterialComponents (or a descendant).",
                            name, context.getResources().getResourceName(attrRes));
            throw new IllegalArgumentException(message);
        }
        return value.data;
    }

    /**
     * Retrieve a color attribute from the theme of the view's context
     *
     * @param view the view
     * @param defAttr the attribute to resolve
     * @return the resolved color
     */
    @ColorInt
    public static int getViewThemeColor(@NonNull View view, @AttrRes int defAttr) {
        // The view's class name is used as the caller name in the exception message.
        return getThemeAttrDataOrThrow(view.getContext(), defAttr, view.getClass().getCanonicalName());
    }

    /**
     * The method of set top app bar is show
     *
     * @param bar the HwExpandedAppbarController
     * @param isShow is show top or not
     */
    public static void setAppBarActived(HwExpandedAppbarController bar, boolean isShow) {
        if (bar == null) {
            return;
        }
        Class<?> clazz = bar.getClass();
        try {
            // The setter is found by reflection on the runtime class. getDeclaredMethod does not
            // see inherited methods. Every failure is logged and ignored.
            Method method = clazz.getDeclaredMethod("setActived", boolean.class);
            method.invoke(bar, isShow);
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "setActived IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "setActived InvocationTargetException");
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "setActived NoSuchMethodException");
        }
    }

    /**
     * The method of set top app bar is expanded
     *
     * @param bar    the HwExpandedAppbarController
     * @param isShow is show top or not
     */
    public static void setAppBarExpanded(HwExpandedAppbarController bar, boolean isShow, boolean input) {
        if (bar == null) {
            return;
        }
        Class<?> clazz = bar.getClass();
        try {
            // The two boolean arguments are passed in the same order as they are received.
            Method method = clazz.getDeclaredMethod("setExpanded", new Class[]{boolean.class, boolean.class});
            method.invoke(bar, isShow, input);
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "setExpanded IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "setExpanded InvocationTargetException");
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "setExpanded NoSuchMethodException");
        }
    }

    /**
     * The method of notify content over scroll
     *
     * @param bar        the HwExpandedAppbarController
     * @param verticalOffset    notify content over scroll width
     */
    public static void notifyContentOverScroll(HwExpandedAppbarController bar, int verticalOffset) {
        if (bar == null) {
            return;
        }
        Class<?> clazz = bar.getClass();
        try {
            // The argument is boxed to Integer by invoke and unboxed for the int parameter.
            Method method = clazz.getDeclaredMethod("notifyContentOverScroll", int.class);
            method.invoke(bar, verticalOffset);
        } catch (IllegalAccessException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "notifyContentOverScrollMethod IllegalAccessException");
        } catch (InvocationTargetException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "notifyContentOverScrollMethod InvocationTargetException");
        } catch (NoSuchMethodException e) {
            HwNotePadLog.error("ExtendAppBarReflectUtil", "notifyContentOverScrollMethod NoSuchMethodException");
        }
        return;
    }

    /**
     * Resolves a dialog's backgroundInsetStart, backgroundInsetTop, backgroundInsetEnd, and
     * backgroundInsetBottom values. This method handles returning the appropriate value based on the
     * dialog's layout direction.
     *
     * @param context The dialog's context.
     * @param defAttrStyle The resource id for the default style attribute.
     * @param defaultStyle The resource id for the default style value.
     * @return A Rect that holds the resolved values for backgroundInsetStart, backgroundInsetTop,
     *     backgroundInsetEnd, and backgroundInsetBottom.
     */
    @NonNull
    public static Rect getDialogInsets(
            @NonNull Context context, @AttrRes int defAttrStyle, int defaultStyle) {
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        null,
                        R.styleable.MaterialAlertDialog,
                        defAttrStyle,
                        defaultStyle);
        int insetStart =
                attributes.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetStart,
                        context
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int insetTop =
                attributes.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetTop,
                        context
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int insetEnd =
                attributes.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetEnd,
                        context
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int insetBottom =
                attributes.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                        context
                                .getResources()
                                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // recycle must come after the last read from the TypedArray; values read afterwards would
        // be invalid.
        attributes.recycle();

        int layoutDirection = context.getResources().getConfiguration().getLayoutDirection();

        // The attributes are read as start and end. In right-to-left layout they are swapped so
        // the Rect holds left and right. For example, start 16 and end 24 become left 24 and right
        // 16.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            int temp = insetStart;
            insetStart = insetEnd;
            insetEnd = temp;
        }

        return new Rect(insetStart, insetTop, insetEnd, insetBottom);
    }

    /**
     * Create a tint {@link PorterDuffColorFilter}.
     *
     * @param drawable the drawable of a view to apply tint to
     * @param tintList the color tint list to be applied.
     * @param tintMode the blending mode {@link android.graphics.PorterDuff.Mode} used to apply the
     *     given tint.
     * @return Returns a tint {@link PorterDuffColorFilter} using the color of the tint list for the
     *     drawable's state, or null if {@code tintList} or {@code tintMode} is null.
     */
    @Nullable
    public static PorterDuffColorFilter createTintColorFilter(
            @NonNull Drawable drawable,
            @Nullable ColorStateList tintList,
            @Nullable PorterDuff.Mode tintMode) {
        if (tintList == null || tintMode == null) {
            return null;
        }
        // The tint follows the drawable's current state. A state missing from the list gives
        // transparent.
        final int tintColor = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(tintColor, tintMode);
    }

    /**
     * Log output for info
     *
     * @param tag   Output tag
     * @param msg   Output content
     */
    public static void logInfo(String tag, String msg) {
        // Every message goes under the single tag RSLog, prefixed with the caller's tag.
        Log.i("RSLog", tag + ":" + msg);
    }

    /**
     * Log output for error
     *
     * @param tag   Output tag
     * @param msg   Output content
     */
    public static void logError(String tag, String msg) {
        Log.e("RSLog", tag + ":" + msg);
    }

    /**
     * get component info from String
     *
     * @param encoded String need to be decoded
     */
    public static byte[] decodeBase64(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            HwNotePadLog.warn("KeyUtil", "getComponentFromString str is empty");
            return new byte[0];
        }
        try {
            // Decoding uses Base64 flag 0, the default alphabet with line breaks allowed.
            // Malformed input is not caught here.
            return Base64.decode(encoded.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            HwNotePadLog.error("KeyUtil", "String Exception1");
        }
        return new byte[0];
    }

    /**
     * read Stream To Bytes, support input stream, other types of stream after conversion
     *
     * @param input input stream
     * @return byte[] data
     */
    public static byte[] readStreamToBytes(InputStream input) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buff = new byte[40];
            int ret;
            // Reading stops on the first read of zero or fewer bytes. The 40-byte buffer only
            // limits each chunk, not the total size.
            while ((ret = input.read(buff)) > 0) {
                out.write(buff, 0, ret);
            }
            // On an IOException, the bytes read so far are dropped and an empty array is returned.
            // The stream passed in is left open; only the byte buffer is closed.
            return out.toByteArray();
        } catch (IOException e) {
            HwNotePadLog.error("KeyUtil", "Stream io exception");
        } finally {
            closeStreamSilently(out);
        }
        return new byte[0];
    }

    /**
     * Get private field
     *
     * @param object
     *            Target object
     * @param fieldName
     *            Field name
     * @param isSupper
     *            Get from supper class or not
     * @return target field
     */
    public static Object getPrivateFieldValue(Object object, String fieldName, boolean isSupper) {
        if (object == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            Field field = null;
            if (isSupper) {
                // With isSupper set, only the direct superclass is searched, one level up.
                // setAccessible is required to read private fields.
                field = object.getClass().getSuperclass().getDeclaredField(fieldName);
            } else {
                field = object.getClass().getDeclaredField(fieldName);
            }
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            // A missing field or denied access returns null, the same as a field holding null.
            HwNotePadLog.debug("ReflectHelper", "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            HwNotePadLog.debug("ReflectHelper", "IllegalAccessException");
        }
        return null;
    }

    /**
     * Pass a text change of the edit text on to the span helper
     * @param watcher current watcher
     * @param editText text to apply spans
     * @param start start of span
     * @param beforeLength length before change
     * @param count length of changed span
     */
    public static void applyElementStyle(NoteElement.NoteTextWatcher watcher, EditText editText,
                                         int start, int beforeLength, int count) {
        if (editText == null) {
            return;
        }
        // A null EditText is ignored; the watcher is passed on unchecked.
        TabSpanHelper.handleInput(watcher, editText, start, beforeLength, count);
    }
}
