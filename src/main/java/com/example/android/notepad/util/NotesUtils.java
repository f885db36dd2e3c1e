/*
 * Static helpers for the note app: safe reads of intent extras and preferences, building and
 * parsing attachment file names, resolving content URIs to paths, resizing images to PNG bytes,
 * removing orphaned files and opening viewers for attachments. Images flow from getImageBean or
 * InsertAttachRunnable through getOriginPath, optional HEIC conversion, isSupportedImage and
 * getResizedImageBytes, and end in copyBytesToCache or the editor callback. Names of the form
 * uuid_width_height_time are split on underscores by parseFileSizes, parseTimeRange and
 * getDisplayPath, so the builders and the parsers must agree. Shared static state holds the cloud
 * and sync-limit switches, a cached settings check and a main-thread handler that debounces change
 * notifications.
 */
package com.example.android.notepad.util;

import app.common.util.AbilityInfo;
import app.common.util.AppUtils;
import app.common.util.FreeInstallManager;

import app.config.NotePadUtils;
import app.common.util2.CommonUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.preview.HwPreviewEx;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.AttachmentRecord;
import com.example.android.notepad.data.AttachmentTable;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.QuickNoteManager;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.settings.LayoutModePreferences;
import com.example.android.notepad.ui.ImageInfo;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.media.MediaFileEx;
import com.huawei.android.net.ConnectivityManagerEx;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.asr.wear.WearAudioAsrAgent;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.data.DbBackupHelper;
import com.huawei.android.notepad.folder.data.AssociationData;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.richedit.AttachParams;
import com.huawei.android.notepad.richedit.ForegroudColorSearchSpan;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.ScreenUtils;
import com.huawei.android.notepad.utils.NotepadSyncManager;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.hiai.pdk.utils.AppUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.CalendarIntentHelper;
import com.huawei.notepad.settings.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class NotesUtils {
    /**
     * Zero-length array that getResizedImageBytes returns on every failure. Callers test for
     * length 0 rather than null; the image insert path shows an insert-failed toast when it sees
     * an empty array.
     */
    public static final byte[] EMPTY_BYTES;
    /**
     * Stays null until isSettingsVersionSupported first sees a settings package that is new
     * enough. After that the four system properties are not read again for the life of the
     * process.
     */
    private static Boolean cachedSettingsCheck;
    /**
     * Written only by setCloudSwitchStatus and the static block, and read by getCloudSwitchStatus
     * and isCloudStatusCanSync. It lives in memory only and starts false on every process start.
     */
    private static boolean cloudSwitchStatus;
    /**
     * Player packages that viewVideoFile tries in this order on mainland builds. They are the same
     * five names as the overseas list, with the overseas player moved to the end.
     */
    private static final String[] mainlandVideoPackages;
    /**
     * Read once at class load from a system property. isPhoneCapabilityAbsent combines it with
     * virtualModemSwitch and a tablet check.
     */
    private static final boolean noRadio;
    private static final String[] overseasVideoPackages;
    /**
     * MIME types that isSupportedImage rejects even though they start with image/.
     */
    private static String[] SVG_MIME_TYPES = {"image/svg+xml"};
    /**
     * Set by setSwitchLimitStatus and returned by getSyncCancelButtonStatus; it is not persisted.
     */
    private static boolean syncSwitchLimited = false;
    private static final boolean virtualModemSwitch = SystemPropertiesEx.getBoolean("hw_sc.virtual_modem_switch", false);
    /**
     * Runs on the main looper and acts only on message 100, which notifyFaChanged posts with a 100
     * ms delay. Any other what value is logged and dropped.
     */
    private static Handler faRefreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what != 100) {
                HwNotePadLog.warn("NotesUtils", "msg is error");
                return;
            }
            Context application = BaseApplication.getAppContext();
            if (application == null) {
                HwNotePadLog.warn("NotesUtils", "context is null");
                return;
            }
            // The notification goes out only when the isRefreshFa flag in this private preference
            // file is true, so whoever writes that flag decides whether change events are sent at
            // all.
            SharedPreferences refreshSp = application.getSharedPreferences("faRefreshSp", Context.MODE_PRIVATE);
            boolean isRefreshFa = refreshSp.getBoolean("isRefreshFa", false);
            if (!isRefreshFa) {
                return;
            }
            // Targets the service component by explicit class name with action
            // providerChangedEvent. NEW_TASK is added because the application context has no
            // activity task to launch into.
            Intent abilityIntent = new Intent();
            abilityIntent.setComponent(new ComponentName(application.getPackageName(), "com.huawei.notepad.ServiceAbility"));
            abilityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            abilityIntent.setAction("providerChangedEvent");
            try {
                // NotePadUtils.startIntentOnDemand does the actual start. Security and argument
                // failures are logged and end the attempt; only IllegalStateException gets a
                // second try.
                NotePadUtils.startIntentOnDemand(application, abilityIntent);
                HwNotePadLog.info("NotesUtils", "notifyFaChanged startAbility");
            } catch (SecurityException | IllegalArgumentException e) {
                HwNotePadLog.error("NotesUtils", "notifyFaChanged startAbility get exception");
            } catch (IllegalStateException e) {
                HwNotePadLog.warn("NotesUtils", "notifyFaChanged startAbility get IllegalStateException");
                try {
                    abilityIntent.setComponent(new ComponentName(application.getPackageName(), "com.huawei.notepad.ForegroundServiceAbility"));
                    FreeInstallManager.instance.startAbility(application, abilityIntent, true, -1, AbilityInfo.AbilityType.SERVICE);
                } catch (SecurityException | IllegalArgumentException | IllegalStateException ex) {
                    HwNotePadLog.error("NotesUtils", "startForegroundAbility get exception.");
                } catch (Exception ex) {
                    HwNotePadLog.error("NotesUtils", "startForegroundAbility get base exception.");
                }
            } catch (Exception ex) {
                HwNotePadLog.error("NotesUtils", "notifyFaChanged startAbility get base exception.");
            }
        }
    };

    /**
     * Empty marker type. AttachParams hands one back, and InsertAttachRunnable casts it to
     * NoteManager before calling insertText, insertFileAttach, insertImageAttach or setInserting.
     */
    public interface EditorCallback {
    }

    static {
        byte[] bArr = new byte[0];
        EMPTY_BYTES = bArr;
        // Both video package lists are cloned before viewVideoFile loops over them, so the static
        // arrays themselves are only read here.
        String[] strArr = new String[5];
        strArr[0] = "com.huawei.himovie.overseas";
        strArr[1] = "com.huawei.himovie.local";
        strArr[2] = "com.huawei.himovie";
        strArr[3] = "com.huawei.hwvplayer.youku";
        strArr[4] = "com.huawei.hwvplayer";
        overseasVideoPackages = strArr;
        mainlandVideoPackages = new String[]{"com.huawei.himovie.local", "com.huawei.himovie", "com.huawei.hwvplayer.youku", "com.huawei.hwvplayer", "com.huawei.himovie.overseas"};
        cloudSwitchStatus = false;
        // Both radio properties are fixed at class load, so a later change to either property is
        // not seen until the process restarts.
        noRadio = SystemPropertiesEx.getBoolean("ro.radio.noril", false);
    }

    /**
     * Splits on '/' and returns the last piece, so "a/b/c.png" gives "c.png". String.split drops
     * trailing empty strings: "a/b/" gives "b", and "/" gives an empty array, which returns null.
     */
    public static String lastPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] strArr = path.split("/");
        if (strArr.length >= 1) {
            return strArr[strArr.length - 1];
        }
        return null;
    }

    /**
     * True for null, for empty text, and for text made only of spaces, tabs or line breaks,
     * because the regex removes every whitespace run before the emptiness test.
     */
    public static boolean isBlankText(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return true;
        }
        return TextUtils.isEmpty(charSequence.toString().replaceAll("\\s*", ""));
    }

    /**
     * Blocks the calling thread for 500 ms. An interruption is logged and the method returns
     * early.
     */
    public static void waitForInit() {
        HwNotePadLog.warn("NotesUtils", "waitForInit - wait 500 milliseconds");
        try {
            TimeUnit.MILLISECONDS.sleep(500L);
        } catch (InterruptedException e) {
            HwNotePadLog.error("NotesUtils", "thread sleep catch InterruptedException");
        }
    }

    /**
     * Reads the data5 field of the JSON as a long. Only an all-digit value is converted: "12345"
     * gives 12345, while "-5", "12a", blank text, a null JSON or a failed parse all give 0.
     */
    public static long parseData5Long(String data5Json) {
        if (TextUtils.isEmpty(data5Json)) {
            return 0L;
        }
        Data5Entrty parseEntity = AsrUtils2.parseEntity(data5Json);
        if (parseEntity != null) {
            String data5 = parseEntity.getData5();
            // The regex also accepts an empty string, so the trim check before it is what makes
            // blank values return 0.
            if (data5 != null && !"".equals(data5.trim()) && data5.matches("^[0-9]*$")) {
                return DeviceUtils.toLong(parseEntity.getData5(), 0L);
            }
            return 0L;
        }
        return 0L;
    }

    public static boolean isAutoEntry(String text, String data5Json) {
        Data5Entrty data5Entrty;
        // True only when the JSON parses, its data2 is exactly "auto", and its data1 equals the
        // trimmed text. For example, data1 "hello" matches the text " hello ".
        if (TextUtils.isEmpty(data5Json) || TextUtils.isEmpty(text) || (data5Entrty = GsonUtil.fromJson(data5Json, Data5Entrty.class)) == null || !"auto".equals(data5Entrty.getData2()) || !data5Entrty.getData1().equals(text.trim())) {
            return false;
        }
        return true;
    }

    /**
     * Writes the flag that isOcrFirstTipsShown reads back. apply() stores it asynchronously, so a
     * read in the same frame still sees the new value through the in-memory copy.
     */
    public static void setOcrFirstTipsFlag(Context context, boolean isShown) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ocr_first_tips", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putBoolean("ocr_first_tips_flag", isShown).apply();
    }

    /**
     * Adds the platform's status-bar and navigation-bar dimension resources, looked up by name in
     * the android package; 80 plus 120 gives 200 px. It returns the configured sizes, not whether
     * either bar is visible at the moment. A null activity gives 0.
     */
    public static int getSystemBarsHeight(Activity activity) {
        if (activity != null) {
            Resources resources = activity.getResources();
            int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(statusBarId);
            return resources.getDimensionPixelSize(navigationBarId) + statusBarHeight;
        }
        return 0;
    }

    public static boolean isSupportedPath(String path) {
        // A null path is rejected before CommonUtils.fileExists is asked.
        return path != null && CommonUtils.fileExists(path);
    }

    /**
     * Reading an extra can throw, for example when the extras bundle cannot be unparcelled. Any
     * such exception, or a null intent, leaves defaultValue as the result.
     */
    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean defaultValue) {
        if (intent != null) {
            try {
                defaultValue = intent.getBooleanExtra(name, defaultValue);
            } catch (Exception e) {
                HwNotePadLog.debug("NotesUtils", "Intent get boolean Exception");
            }
        }
        return defaultValue;
    }

    /**
     * True only for language "my" with country MM or ZG. Both parts must be non-empty, so a bare
     * "my" locale returns false.
     */
    public static boolean isBurmeseLocale(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources() == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        String country = configuration.locale.getCountry();
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            boolean isMyanmar = "MM".equals(country) || "ZG".equals(country);
            if ("my".equals(language) && isMyanmar) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null intent, for a missing extra, and for any exception thrown while
     * reading it.
     */
    public static Bundle getBundleExtraSafe(Intent intent, String name) {
        try {
            if (intent != null) {
                return intent.getBundleExtra(name);
            }
            return null;
        } catch (Exception e) {
            HwNotePadLog.debug("NotesUtils", "Intent get bundle Exception");
            return null;
        }
    }

    /**
     * Uses the default locale's direction, not a view's resolved direction. isRtlView also looks
     * at the view.
     */
    public static boolean isRtlLayoutDirection() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns "" for a null bundle or a read exception. bundle.getString itself still returns null
     * for a missing key, so callers must handle both "" and null.
     */
    public static String getStringFromBundle(Bundle bundle, String key) {
        if (bundle == null) {
            HwNotePadLog.error("NotesUtils", "getString, bundle is null.");
            return "";
        }
        try {
            return bundle.getString(key);
        } catch (BadParcelableException e) {
            HwNotePadLog.error("NotesUtils", "getString has BadParcelableException, key is:" + key);
            return "";
        } catch (Exception e) {
            HwNotePadLog.error("NotesUtils", "getString has exception, bundle is:" + key);
            return "";
        }
    }

    public static boolean isTodoMarker(NoteData noteData, String text) {
        // Matches a note flagged as having to-dos whose trimmed text is only the √ mark or a
        // hyphen. isEmptyContent treats such text as empty.
        return noteData != null && !TextUtils.isEmpty(text) && noteData.isHasTodo() && ("\u221a".equals(text.trim()) || "-".equals(text.trim()));
    }

    /**
     * Creates cache/record on demand. A failed mkdirs is only logged and the File is returned
     * anyway, so callers can still receive a directory that does not exist.
     */
    public static File getRecordCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "/record/");
        if (!file.exists() && !file.mkdirs()) {
            HwNotePadLog.debug("NotesUtils", "Record File cache dir mk failed");
        }
        return file;
    }

    /**
     * Probes for the preview class by name first, so a device without it returns false instead of
     * failing. viewFileByType then falls back to an ordinary VIEW intent. The preview opens only
     * when it supports the MIME type, and it is opened as editable with the given title.
     */
    private static boolean openPreviewIfSupported(Activity activity, Uri uri, String mimeType, String fileTitle) {
        try {
            Class.forName("android.preview.HwPreviewEx");
            try {
                if (HwPreviewEx.isPreviewByMimeType(activity, mimeType)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fileTitle", fileTitle);
                    bundle.putBoolean("editavailable", true);
                    return HwPreviewEx.openPreview(activity, uri, mimeType, "openType", bundle);
                }
                return false;
            } catch (RemoteException e) {
                HwNotePadLog.error("NotesUtils", "openPreview RemoteException");
                return false;
            }
        } catch (ClassNotFoundException e) {
            HwNotePadLog.warn("NotesUtils", "isOpenPreview: ClassNotFoundException!");
            return false;
        }
    }

    /**
     * Counts characters 1 to 126 as width 1 and every other UTF-16 unit as 2. "ab" plus one CJK
     * character gives 4, and an emoji stored as a surrogate pair also gives 4. truncateToWidth
     * uses the same scale but adds a wider class.
     */
    public static int getDisplayLength(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return 0;
        }
        int displayLength = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            char charAt = charSequence.charAt(i);
            if (charAt > 0 && charAt < 127) {
                displayLength++;
            } else {
                displayLength += 2;
            }
        }
        return displayLength;
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            // Returns the enabled flag from the package's ApplicationInfo. A package that is not
            // installed throws NameNotFoundException, which gives false.
            return context.getPackageManager().getApplicationInfo(packageName, 8192).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error("NotesUtils", "the app is not enabled: " + packageName);
            return false;
        }
    }

    /**
     * Walks up the parent chain, adding each view's top, until the parent is a
     * NoteEditorScrollView, which gives the view's offset inside the scroll content. A view at top
     * 40 in a container at top 100 gives 140. With no such ancestor it returns 0, not the partial
     * sum.
     */
    public static int getTopInScrollView(View view) {
        if (view == null) {
            HwNotePadLog.warn("NotesUtils", "getChildViewTopInNoteEditorScrollView view is null");
            return 0;
        }
        int top = 0;
        while (view.getParent() instanceof View) {
            top += view.getTop();
            if (view.getParent() instanceof NoteEditorScrollView) {
                return top;
            }
            view = (View) view.getParent();
        }
        return 0;
    }

    public static boolean isRtlView(View view) {
        if (view == null) {
            return false;
        }
        // contains() is a substring test on the language code. Any of the five listed codes counts
        // as right-to-left, and so does a view whose own layout direction resolved to RTL.
        String language = Locale.getDefault().getLanguage();
        return language.contains("ar") || language.contains("fa") || language.contains("ug") || language.contains("ur") || language.contains("iw") || view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean getCloudSwitchStatus() {
        HwNotePadLog.info("NotesUtils", "getCloudSwitchStatus sCloudSwitchStatus " + cloudSwitchStatus);
        return cloudSwitchStatus;
    }

    /**
     * Treats the app as in the foreground when the top task's top activity class starts with
     * either of the app's two package prefixes. A null or empty class name counts as background.
     */
    public static boolean isAppInForeground(Context context) {
        String topActivityClassName = getTopActivityClassName(context);
        HwNotePadLog.verbose("NotesUtils", " topActivityClassName = " + topActivityClassName);
        if (TextUtils.isEmpty(topActivityClassName) || (!topActivityClassName.startsWith("com.example.android.notepad") && !topActivityClassName.startsWith("com.huawei.notepad"))) {
            HwNotePadLog.debug("NotesUtils", "isRunningBackGround");
            return false;
        }
        HwNotePadLog.debug("NotesUtils", "isRunningForeGround");
        return true;
    }

    /**
     * Builds external-cache/images and creates it on demand. A mkdirs failure is logged and the
     * File is still returned. copyImageFileToSdCard copies into this directory and
     * deleteUselessFileDirectory empties it through deleteImageFileInSdCard.
     */
    public static File getExternalImageCacheDir(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "getExternalCacheImageFileDir : context is null");
            return null;
        }
        File externalImageCacheDir = new File(context.getExternalCacheDir(), "/images/");
        if (!externalImageCacheDir.exists() && !externalImageCacheDir.mkdirs()) {
            HwNotePadLog.warn("NotesUtils", "getExternalCacheImageFileDir : External image cache dir mk failed");
        }
        return externalImageCacheDir;
    }

    /**
     * Scans the running services for one in this process's uid whose class name contains
     * serviceName. Because this is a substring test, a short name can match several services. Any
     * exception from the system service gives false.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service rather than a capped list, so no
            // match is missed because of a limit.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices == null) {
                return false;
            }
            int myUid = android.os.Process.myUid();
            for (ActivityManager.RunningServiceInfo next : runningServices) {
                if (next.uid == myUid && next.service.getClassName().contains(serviceName)) {
                    HwNotePadLog.info("NotesUtils", serviceName + " is running");
                    return true;
                }
            }
            HwNotePadLog.info("NotesUtils", serviceName + " is not running");
            return false;
        } catch (Exception e) {
            HwNotePadLog.error("NotesUtils", "catch exception");
            return false;
        }
    }

    /**
     * Makes sure files/ exists under the application data dir, then returns files/ under
     * NotepadUtils.getDataDirPath. deleteUselessFileDirectory lists this directory to find
     * per-note attachment folders.
     */
    public static File getFilesDirectory(Context context) {
        makeDataDir(context, "/files/");
        return new File(NotepadUtils.getDataDirPath(context), "/files/");
    }

    /**
     * Needs the settings package at version 11100300 or later. Below that, or when the package is
     * missing, the result is false and nothing is cached. Once the version passes, the property
     * checks decide the answer, and the answer is cached in cachedSettingsCheck for all later
     * calls.
     */
    public static boolean isSettingsVersionSupported(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        long pkgVersionCode = -1L;
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.android.settings", 0);
                if (packageInfo != null) {
                    pkgVersionCode = packageInfo.getLongVersionCode();
                }
            } catch (PackageManager.NameNotFoundException e) {
                HwNotePadLog.error("NotesUtils", "getPkgVersionCode, package doesn't exist:" + "com.android.settings");
            }
        } else {
            HwNotePadLog.error("NotesUtils", "getPkgVersionCode is called, invalid input params");
        }
        if (pkgVersionCode >= 11100300L) {
            if (cachedSettingsCheck == null) {
                // All four must hold: brand customization off, the optb property equal to "156",
                // no gmsversion property, and the service-support property true, which is also its
                // default when unset.
                cachedSettingsCheck = !SystemPropertiesEx.getBoolean("hw_sc.product.useBrandCust", false)
                        && "156".equals(SystemPropertiesEx.get("ro.config.hw_optb", "0"))
                        && TextUtils.isEmpty(SystemPropertiesEx.get("ro.com.google.gmsversion"))
                        && SystemPropertiesEx.getBoolean("hw_sc.settings.support_hm_service", true);
            }
            // Unboxes the cached Boolean; it was set just above when still null, so it cannot be
            // null here.
            return cachedSettingsCheck;
        }
        return false;
    }

    /**
     * Per-note attachment folder files/<subDir>/. The doubled separators in the path string are
     * collapsed by java.io.File. InsertAttachRunnable uses this folder both as its copy target and
     * as the boundary for isInsideDir.
     */
    public static File getAttachmentDir(Context context, String subDir) {
        makeDataDir(context, "/files/" + File.separator + subDir + File.separator);
        return new File(NotepadUtils.getDataDirPath(context), "/files/" + File.separator + subDir + File.separator);
    }

    /**
     * Reports whether an input method is active for this process. It does not say whether the
     * keyboard is on screen; isKeyboardShown estimates that from window sizes.
     */
    public static boolean isInputMethodActive(Context context) {
        Object systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null && (systemService instanceof InputMethodManager)) {
            return ((InputMethodManager) systemService).isActive();
        }
        return false;
    }

    /**
     * Multiplies through BigDecimal using the exact binary values of both arguments and rounds
     * only once, to float. The BigDecimal constructors throw NumberFormatException for NaN or
     * infinite input, and that case returns 0.0f.
     */
    public static float multiplyToFloat(float f, double d) {
        try {
            return new BigDecimal(f).multiply(new BigDecimal(d)).floatValue();
        } catch (NumberFormatException e) {
            HwNotePadLog.error("NotesUtils", "getFloatFromMultiplyValue float transfer fail, arg1:" + f + ", arg2:" + d);
            return 0.0f;
        }
    }

    /**
     * Compares the window's visible bottom plus the navigation-bar gap (real display height minus
     * app height) against the decor height. Decor 2400, real 2400 and app 2280 give a gap of 120;
     * a visible bottom of 1400 gives 1520 < 2400, so the keyboard counts as shown. With no
     * keyboard the bottom is 2280, and 2400 < 2400 is false.
     */
    public static boolean isKeyboardShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        int height = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int appHeight = displayMetrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int realHeight = displayMetrics.heightPixels;
        return (realHeight > appHeight ? realHeight - appHeight : 0) + rect.bottom < height;
    }

    /**
     * Converts through BigDecimal. NaN or infinity makes the constructor throw
     * NumberFormatException, which gives 0.0f.
     */
    public static float doubleToFloat(double d) {
        try {
            return new BigDecimal(d).floatValue();
        } catch (NumberFormatException e) {
            HwNotePadLog.error("NotesUtils", "getFloatValueFromDouble float transfer fail, arg:" + d);
            return 0.0f;
        }
    }

    public static boolean isValidFileName(String fileName) {
        // Accepts names that split into exactly four underscore-separated parts, the shape
        // buildAudioFileName and buildGraffitiFileName produce. generateUuidString swaps '-' for
        // '$', so the UUID part adds no extra underscore. Card image names have five parts and are
        // rejected.
        return !TextUtils.isEmpty(fileName) && fileName.split("_").length == 4;
    }

    /**
     * Returns a new empty set on bad arguments or missing preferences, otherwise the set stored in
     * preferences. That stored set must not be modified in place, which is why
     * saveFolderStatusToSp copies it before editing.
     */
    public static Set<String> getFolderStatusFromSp(Context context, String spName, String key) {
        HashSet<String> statusSet = new HashSet<>();
        if (context == null || TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            HwNotePadLog.info("NotesUtils", "getFolderStatusFromSp mContext is null or parameter is error.");
            return statusSet;
        }
        SharedPreferences sharedPreferences = NotepadUtils.getSharedPreferences(context, spName).orElse(null);
        if (sharedPreferences == null) {
            HwNotePadLog.error("NotesUtils", "addNewFolderStatusToSp sharedPreferences is null.");
            return statusSet;
        }
        return sharedPreferences.getStringSet(key, statusSet);
    }

    public static boolean isStylusPaintAvailable() {
        // Both the stylus feature and its paint engine must be present. isStylusSaveSupported also
        // requires the save function.
        return HwEngineFactory.isHwStylusFeatureExist() && HwEngineFactory.checkPaintEngineAvailable();
    }

    /**
     * Empty JSON returns Optional.empty() before parsing. A null result from GsonUtil also ends up
     * as an empty Optional through ofNullable.
     */
    public static Optional<AssociationData> parseAssociationData(String json) {
        HwNotePadLog.info("NotesUtils", "getFoldsData3Entrty begin");
        if (TextUtils.isEmpty(json)) {
            HwNotePadLog.error("NotesUtils", "getFoldsData3Entrty invalid parameter");
            return Optional.empty();
        }
        AssociationData associationData = GsonUtil.fromJson(json, AssociationData.class);
        HwNotePadLog.info("NotesUtils", "getFoldsData3Entrty end");
        return Optional.ofNullable(associationData);
    }

    public static boolean isStylusSaveSupported() {
        // getDisplayPath uses this check to decide whether data9 may take the place of data1.
        if (HwEngineFactory.isHwStylusFeatureExist() && HwEngineFactory.checkPaintEngineAvailable() && HwEngineFactory.checkFuntionValidForNotePad("HwStylusView", "saveEnt")) {
            return true;
        }
        return false;
    }

    /**
     * Builds an AttachmentRecord for a picked image. It resolves the source path, converts HEIC to
     * JPG in external-cache/heic when possible, rejects unsupported types, resizes to PNG bytes,
     * and writes them to the image dir under a name that carries the quick-note UUID and the
     * decoded size. The unchanged source is also copied next to it at FileUtils.getOriginalPath.
     * It returns null on bad input, when there is no external cache, or for an unsupported image.
     */
    public static AttachmentRecord getImageBean(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            HwNotePadLog.warn("NotesUtils", "getImageBean:paramError ");
            return null;
        }
        int[] iArr = new int[2];
        // Reserves the output path for a possible HEIC conversion. null here means there is no
        // external cache dir, and the method stops even for images that are not HEIC.
        String newHeicPath = getNewHeicPath(activity, uri, "/heic/");
        if (newHeicPath == null) {
            HwNotePadLog.warn("NotesUtils", "getImageBean:imageUriError ");
            return null;
        }
        File file = new File(newHeicPath);
        int convertResult = -1;
        String originPath = getOriginPath(activity, uri);
        ImageInfo imageInfo;
        if (AnimationUtils.isHeicFile(originPath)) {
            HwNotePadLog.info("NotesUtils", "isHeifFormatImage");
            try {
                convertResult = AnimationUtils.convertHeicToJpg(originPath, newHeicPath, uri);
            } catch (IOException e) {
                HwNotePadLog.error("NotesUtils", "IOException");
            }
            // 0 from the converter means the JPG was written, so the converted file is read
            // instead of the source. Any other result, including the -1 left by an IOException,
            // falls back to the original URI.
            if (convertResult == 0) {
                imageInfo = new ImageInfo(activity, Uri.fromFile(file));
            } else {
                imageInfo = new ImageInfo(activity, uri);
            }
        } else {
            imageInfo = new ImageInfo(activity, uri);
        }
        // An unsupported type returns null before any bytes are decoded or files written.
        if (!isSupportedImage(imageInfo)) {
            return null;
        }
        byte[] resizedImageBytes = getResizedImageBytes(activity, imageInfo, imageInfo.getUri());
        // inJustDecodeBounds reads only the image header, so width and height are known for the
        // file name without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtil.decodeByteArray(resizedImageBytes, 0, resizedImageBytes.length, options);
        iArr[0] = options.outWidth;
        iArr[1] = options.outHeight;
        // Reuses the UUID held by QuickNoteManager. When it is empty, a new one is generated and
        // stored back, so later images get the same prefix until it changes.
        String t = QuickNoteManager.getInstance(activity).getUuid();
        if (TextUtils.isEmpty(t)) {
            t = generateUuidString();
            QuickNoteManager.getInstance(activity).setUuid(t);
        }
        // copyBytesToCache returns null when storage is full or the write fails. The record's
        // description then holds null.
        String copyBytesToCache = copyBytesToCache(activity, resizedImageBytes, buildImageFileName(t, iArr[0], iArr[1], uri));
        HwNotePadLog.debug("ImageAsync", "image: " + copyBytesToCache);
        String originImagePath = FileUtils.getOriginalPath(copyBytesToCache);
        // The original image is copied from the URI as it stands, apart from the resized PNG, so
        // both versions exist on disk.
        FileUtils.copyFromUri(activity, imageInfo.getUri(), new File(originImagePath));
        AttachmentRecord attachmentRecord = new AttachmentRecord();
        attachmentRecord.setUri(imageInfo.getUri());
        // The label is the URI's path, which for a converted HEIC image is the JPG in external
        // cache.
        attachmentRecord.setLabel(imageInfo.getUri() != null ? imageInfo.getUri().getPath() : null);
        attachmentRecord.setDescription(copyBytesToCache);
        return attachmentRecord;
    }

    public static boolean isSupportedImage(ImageInfo imageInfo) {
        String[] svgTypes = SVG_MIME_TYPES;
        boolean isImage = AttachmentUtils.isImageFile(imageInfo.getUriString());
        boolean supported = true;
        if (isImage) {
            String mimeType = imageInfo.getMimeType();
            boolean isOctetStream = mimeType != null && mimeType.startsWith("application/octet-stream");
            if (imageInfo.getFileName() != null && isOctetStream && imageInfo.getFileName().toLowerCase(Locale.ENGLISH).startsWith(".com.google.chrome")) {
                return true;
            }
            if (mimeType != null && mimeType.startsWith("image/")) {
                mimeType.startsWith("image/heif");
                for (String svgType : svgTypes) {
                    if (mimeType.equals(svgType)) {
                        return false;
                    }
                }
            } else {
                String uriString;
                // Lower-cased with a fixed English locale, so the extension test does not depend
                // on the user's locale.
                boolean isContentUri = imageInfo.getUri() != null && (uriString = imageInfo.getUri().toString()) != null && uriString.startsWith("content://");
                if (isContentUri) {
                    boolean isJpeg = false;
                    if (imageInfo.getFileName() != null) {
                        String fileName = imageInfo.getFileName().toLowerCase(Locale.ENGLISH);
                        isJpeg = fileName.endsWith(".jpg") || fileName.endsWith(".jpeg");
                    }
                    if (isJpeg) {
                        return supported;
                    }
                }
                supported = false;
            }
        }
        return supported;
    }

    /**
     * Creates images/ and thumbs/ through ensureImageFileDirExists, then returns images/ under the
     * data dir path. copyBytesToCache writes here; deleteRelatedImages and deleteJsonFile clean
     * it.
     */
    public static File getImageDir(Context context) {
        ensureImageFileDirExists(context);
        return new File(NotepadUtils.getDataDirPath(context), "/images/");
    }

    /**
     * On a tablet with the virtual-modem switch on and no radio, the result depends only on
     * whether network type 0 is supported. Everywhere else it is true only when the platform
     * reports neither voice-call nor SMS capability. getBoolResource returns true for a missing
     * resource, so a missing flag counts as capable.
     */
    public static boolean isPhoneCapabilityAbsent(Context context) {
        if (context == null) {
            return false;
        }
        if (virtualModemSwitch && DeviceUtil.isTablet(context) && noRadio) {
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((systemService instanceof ConnectivityManager) && !ConnectivityManagerEx.isNetworkSupported(0, (ConnectivityManager) systemService)) {
                return true;
            }
            return false;
        } else if (!getBoolResource(context, "config_voice_capable", "com.android.internal", "android") && !getBoolResource(context, "config_sms_capable", "com.android.internal", "android")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the second and third underscore parts as longs, so "x_100_200_y" gives [100, 200]. A
     * name with fewer than three parts leaves [0, 0]; only an empty name returns null.
     */
    public static long[] parseTimeRange(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            HwNotePadLog.warn("NotesUtils", "Bad file format Exception.");
            return null;
        }
        String[] split = fileName.split("_");
        long[] jArr = new long[2];
        if (split.length >= 3) {
            jArr[0] = NotepadUtils.parseLong(split[1]);
            jArr[1] = NotepadUtils.parseLong(split[2]);
        }
        return jArr;
    }

    /**
     * Removes the fixed-name share image from the cache dir, then the temp picture, the share temp
     * files and the backup files through FileUtils. A missing share image is only logged and the
     * other removals still run.
     */
    static void deleteShareTempFiles(Context context) {
        File file = new File(context.getCacheDir(), "DADKKWPOGJKA.png");
        if (file.exists()) {
            HwNotePadLog.debug("NotesUtils", "delete result is " + file.delete());
        } else {
            HwNotePadLog.debug("NotesUtils", "share file result does note exists");
        }
        FileUtils.removeTempPictureFile(context);
        FileUtils.removeTempExShareTemp(context);
        FileUtils.removeBakFile(context);
    }

    /**
     * Same fallback rule as getBooleanExtraSafe: a null intent or any exception while reading
     * returns defaultValue.
     */
    public static int getIntExtraSafe(Intent intent, String name, int defaultValue) {
        if (intent != null) {
            try {
                defaultValue = intent.getIntExtra(name, defaultValue);
            } catch (Exception e) {
                HwNotePadLog.debug("NotesUtils", "Intent get int Exception");
            }
        }
        return defaultValue;
    }

    /**
     * Shows a title and message with one negative button that only dismisses. Dialogs need the UI
     * thread, which is why InsertAttachRunnable posts this through its Handler via
     * UnsupportedPicDialogTask.
     */
    static void showUnsupportedPictureDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Dialog_EditNote_UnsupportedPic);
        builder.setMessage(R.string.Dialog_EditNote_ChoosePic);
        builder.setNegativeButton(context.getResources().getString(R.string.Dialog_EditNote_UnsupportedOK), null);
        builder.show();
    }

    /**
     * Same fallback rule as the boolean and int readers, for long extras.
     */
    public static long getLongExtraSafe(Intent intent, String name, long defaultValue) {
        if (intent != null) {
            try {
                defaultValue = intent.getLongExtra(name, defaultValue);
            } catch (Exception e) {
                HwNotePadLog.debug("NotesUtils", "Intent get long Exception");
            }
        }
        return defaultValue;
    }

    /**
     * Builds the comma-separated bind markers for an SQL IN list: 3 gives "?,?,?", with the
     * builder sized to 2n-1 characters up front. A count below 1 returns null, so an empty list
     * must be handled before calling.
     */
    public static String buildPlaceholders(int count) {
        if (count < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder((count * 2) - 1);
        sb.append("?");
        for (int i = 1; i < count; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * Builds <external cache>/<subDir><timestamp>.JPG in canonical form without creating anything.
     * subDir is concatenated as given, so it needs its own leading and trailing slashes, as in the
     * "/heic/" the callers pass. It returns null for bad input, no external cache, or a failed
     * canonicalization.
     */
    public static String getNewHeicPath(Context context, Uri uri, String subDir) {
        String canonicalPath = null;
        if (context == null || uri == null) {
            return null;
        }
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            return null;
        }
        try {
            canonicalPath = externalCacheDir.getCanonicalPath() + subDir + new SimpleDateFormat("yyyyMMdd_hhmmssSSS", Locale.US).format(new Date()) + ".JPG";
        } catch (IOException e) {
            HwNotePadLog.error("NotesUtils", "getNewAttachmentNameByUri, getCanonicalPath IOException.");
        }
        return canonicalPath;
    }

    /**
     * Round-trips the color through Color.parseColor and prints it as lower-case ARGB hex, so
     * "#80FF0000" becomes "#80ff0000". Empty or unparseable input is returned unchanged.
     */
    public static String normalizeColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        try {
            int parseColor = Color.parseColor(color);
            String hexString = Integer.toHexString(Color.argb(Color.alpha(parseColor), Color.red(parseColor), Color.green(parseColor), Color.blue(parseColor)));
            return "#" + hexString;
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("NotesUtils", "getColor format exception");
            return color;
        }
    }

    /**
     * Collects the prefix UUIDs of dirty notes, leaving out notes with delete_flag 3 and those
     * whose extend_fields is exchange or preset. Notes that hold only a reminder title are
     * skipped. It returns an empty list on a null context, a missing cursor or a caught exception,
     * and the cursor is closed in finally on every path.
     */
    public static List<String> getDirtyNoteUuids(Context context) {
        Consumer<Cursor> cursorCloser = AppUtils::closeQuietly;
        ArrayList<String> arrayList = new ArrayList<>();
        if (context == null) {
            return arrayList;
        }
        Optional<Cursor> cursorOptional = Optional.ofNullable(null);
        HwNotePadLog.info("NotesUtils", "getNotesDirtyList");
        try {
            NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(context);
            String[] projection = {"prefix_uuid", "title", "dirty", "has_attachment", "delete_flag", "data5"};
            String[] strArr = {String.valueOf(3), "exchange", "preset"};
            // The selection uses bound arguments for all three values, so IS NOT compares against
            // the literal strings rather than SQL keywords.
            cursorOptional = notesDataHelper.queryRecordCursor(TaskProviderContract.notesAllUri, projection, "delete_flag != ?  AND extend_fields IS NOT ? AND extend_fields IS NOT ?", strArr, null);
            if (!cursorOptional.isPresent()) {
                return arrayList;
            }
            Cursor cursor = cursorOptional.get();
            if (cursor.moveToFirst()) {
                // The column index map is built once and shared by every NoteData created from
                // this cursor, which avoids looking up columns per row.
                Map columnMap = NoteData.buildColumnIndexMap(cursor);
                do {
                    NoteData noteData = new NoteData(cursor, false, columnMap);
                    if (noteData.isReminderTitle(context)) {
                        HwNotePadLog.warn("NotesUtils", "getNotesDirtyList only reminder empty content");
                    } else if (noteData.getDirty() && noteData.getPrefixUuid() != null) {
                        arrayList.add(noteData.getPrefixUuid().toString());
                    }
                } while (cursor.moveToNext());
                return arrayList;
            }
            HwNotePadLog.error("NotesUtils", "getNotesDirtyList cursor is null or cursor move to first failed.");
        } catch (IndexOutOfBoundsException e) {
            HwNotePadLog.error("NotesUtils", "getNotesDirtyList throw IndexOutOfBoundsException");
            return arrayList;
        } catch (SyncAplicationException e) {
            HwNotePadLog.error("NotesUtils", "getNotesDirtyList throw SyncAplicationException");
            return arrayList;
        } finally {
            // Runs after every return inside the try, so the cursor is closed whether the list is
            // full, empty or cut short by an exception.
            cursorOptional.ifPresent(cursorCloser);
        }
        return arrayList;
    }

    public static int randomInt(int bound) {
        // Uniform value in [0, bound), using truncation of nextFloat times bound. buildImageFileName uses
        // 1000, giving 0 to 999.
        return (int) (new SecureRandom().nextFloat() * bound);
    }

    /**
     * Resolves a content URI to a file path according to its authority. Media URIs read the _data
     * column; two sharing providers' /root paths lose that prefix; the app's own provider is
     * resolved through FileProvider's path strategy; anything else maps to the cache dir plus the
     * provider's display name, a path that may not exist. InsertAttachRunnable checks existence
     * before deciding how to copy.
     */
    public static String getOriginPath(Context context, Uri uri) {
        String result = null;
        if (context != null && uri != null) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor mediaCursor;
            try {
                // Only the media authority is queried for _data; other providers go straight to
                // the branches below.
                if ("media".equalsIgnoreCase(uri.getAuthority())) {
                    mediaCursor = contentResolver.query(uri, new String[]{"_data"}, null, null, null);
                } else {
                    mediaCursor = null;
                }
            } catch (SQLException e) {
                HwNotePadLog.error("NotesUtils", "SQLException in getOriginPath");
                mediaCursor = null;
            }
            String path = uri.getPath();
            // A failed media query, or one without a _data column, falls through to the provider
            // checks with the URI unchanged.
            int columnIndex = mediaCursor != null ? mediaCursor.getColumnIndex("_data") : -1;
            if (columnIndex > -1) {
                try {
                    // An empty cursor makes getString throw CursorIndexOutOfBoundsException, which
                    // is caught below and leaves result null.
                    mediaCursor.moveToFirst();
                    result = mediaCursor.getString(columnIndex);
                } catch (CursorIndexOutOfBoundsException e) {
                    HwNotePadLog.debug("NotesUtils", "CursorIndexOutOfBoundsException");
                } finally {
                    mediaCursor.close();
                }
            } else {
                // Only the two listed sharing authorities get the prefix removed:
                // "/root/storage/x.jpg" becomes "/storage/x.jpg".
                if (("com.huawei.filemanager.share.fileprovider".equals(uri.getAuthority()) || "com.android.gallery3d.provider".equals(uri.getAuthority())) && !TextUtils.isEmpty(path) && path.startsWith("/root")) {
                    return path.replaceAll("/root", "");
                }
                // The app's own provider authority, the same one used with
                // FileProvider.getUriForFile elsewhere in this class.
                if ("com.huawei.notepad".equals(uri.getAuthority())) {
                    // resolve the file behind our own FileProvider through its private path strategy
                    Optional<File> file = Optional.empty();
                    try {
                        // Reflection reaches FileProvider's non-public getPathStrategy and
                        // PathStrategy.getFileForUri. If either is missing or not callable, the
                        // file stays empty and the URI string is returned.
                        Method getPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                        getPathStrategy.setAccessible(true);
                        Object strategy = getPathStrategy.invoke(null, context, uri.getAuthority());
                        if (strategy != null) {
                            Method getFileForUri = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", Uri.class);
                            getFileForUri.setAccessible(true);
                            Object fileForUri = getFileForUri.invoke(strategy, uri);
                            if (fileForUri instanceof File) {
                                file = Optional.of((File) fileForUri);
                            }
                        }
                    } catch (NoSuchMethodException | ClassNotFoundException e) {
                        HwNotePadLog.error("FileUtils", "No such method or class not found.");
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        HwNotePadLog.error("FileUtils", "InvocationTarget or IllegalAccess Exception");
                    }
                    String canonicalPath;
                    // With no resolved File, the URI string itself is returned, and that string is
                    // not a file path.
                    if (file.isPresent()) {
                        try {
                            canonicalPath = file.get().getCanonicalPath();
                        } catch (IOException e) {
                            canonicalPath = file.get().getPath();
                        }
                    } else {
                        canonicalPath = uri.toString();
                    }
                    return canonicalPath;
                }
                String[] strArr = {"_display_name"};
                // Defaults to the text after the last '/' of the URI string. It is replaced by the
                // provider's _display_name when the query returns a row.
                String displayName = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, strArr, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    }
                } catch (SQLiteException e) {
                    HwNotePadLog.error("NotesUtils", "getFirstRowColumnString couldn't load uri: ");
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.error("NotesUtils", "getFirstRowColumnString couldn't load uri: illegail argus");
                } catch (SecurityException e) {
                    HwNotePadLog.error("NotesUtils", "Permission Denial: opening provider");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Only a path is built here; nothing is written to the cache dir.
                result = new File(context.getCacheDir(), displayName).getPath();
            }
            return result;
        }
        return null;
    }

    /**
     * Reads the flag written by setOcrFirstTipsFlag. It is false when unset or when context is
     * null.
     */
    public static boolean isOcrFirstTipsShown(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ocr_first_tips", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean("ocr_first_tips_flag", false);
    }

    /**
     * Both device branches convert 48 dp to pixels, for example 144 px at density 3. A null
     * context returns the plain number 48.
     */
    public static int getThumbSizeDp(Context context) {
        if (context == null) {
            return 48;
        }
        if (DeviceUtil.isFoldableDevice()) {
            return AppUtils.dpToPx(context, 48.0f);
        }
        return AppUtils.dpToPx(context, 48.0f);
    }

    /**
     * Reads layout_mode from a properties file and passes true to setLayoutMode only when the
     * value is exactly "0"; a missing key passes false. An IO error leaves the preference
     * unchanged, and the stream is closed in finally.
     */
    public static void loadLayoutMode(File file, Context context) {
        if (context == null) {
            return;
        }
        FileInputStream fileInputStream = null;
        try {
            Properties properties = new Properties();
            fileInputStream = new FileInputStream(file.getCanonicalFile());
            properties.load(fileInputStream);
            String property = properties.getProperty("layout_mode");
            LayoutModePreferences.getInstance(context).setLayoutMode(String.valueOf(0).equals(property));
        } catch (IOException e) {
            HwNotePadLog.error("NotesUtils", "io exception.");
        } finally {
            AppUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Runs ALTER TABLE ... ADD COLUMN only when isColumnExists finds no such column.
     * isColumnExists returns false for a null db, so the null check after it is still needed.
     * Names, type and default are concatenated unescaped: table notes, column data9, type TEXT and
     * default '' give "alter table notes add column data9 TEXT default '';".
     */
    public static void addColumnIfAbsent(SQLiteDatabase db, String table, String column, String type, String defaultValue) {
        if (isColumnExists(db, table, column)) {
            return;
        }
        if (db == null) {
            return;
        }
        if (TextUtils.isEmpty(defaultValue)) {
            StringBuilder sb = new StringBuilder();
            sb.append("alter table ").append(table).append(" add column ").append(column).append(" ").append(type).append(";");
            db.execSQL(sb.toString());
            return;
        }
        StringBuilder sqlWithDefault = new StringBuilder();
        sqlWithDefault.append("alter table ").append(table).append(" add column ").append(column).append(" ").append(type).append(" default ").append(defaultValue).append(";");
        db.execSQL(sqlWithDefault.toString());
    }

    /**
     * Picks which stroke file to show, data1 (a .txt file) or data9 (a file ending in "ent.").
     * Without stylus save support data1 is returned as it is. With support, data9 wins when data1
     * is null, when data1's file is missing, or when data9's time suffix sorts at or after
     * data1's; data1 wins when data9's file is missing.
     */
    public static String getDisplayPath(Noteable noteable) {
        if (noteable == null) {
            return "";
        }
        String data1 = noteable.getData1();
        String data9 = noteable.getData9();
        if (!isStylusSaveSupported()) {
            return data1;
        }
        // A null data9 with a non-null data1 skips every check below and returns data1.
        if (data1 == null && data9 != null) {
            return data9;
        }
        if (data1 != null && data9 != null) {
            File file = new File(data1);
            if (!CommonUtils.fileExists(data9)) {
                return data1;
            }
            if (!file.exists()) {
                return data9;
            }
            HwNotePadLog.info("NotesUtils", "both file1 and file9 are existed");
            if (data9.contains("_") && data9.contains("ent.") && data1.contains("_") && data1.contains(".txt")) {
                // Takes the text between the last '_' and the suffix: "u_1_2_1800ent.txt" gives
                // "1800" and "u_1_2_1700.txt" gives "1700", so data9 is chosen.
                String newTime = data9.substring(data9.lastIndexOf("_") + 1, data9.lastIndexOf("ent."));
                String oldTime = data1.substring(data1.lastIndexOf("_") + 1, data1.lastIndexOf(".txt"));
                HwNotePadLog.info("NotesUtils", "newTime:" + newTime + ",oldTime:" + oldTime);
                // compareTo is lexicographic. It agrees with numeric order only when both times
                // have the same number of digits.
                if (newTime.compareTo(oldTime) >= 0) {
                    data1 = data9;
                }
            }
        }
        return data1;
    }

    /**
     * For a four-part name such as "u_100_200_999.txt" it returns [100, 200], the width and height
     * that the name builders write. Any other shape returns null.
     */
    public static long[] parseFileSizes(String fileName) {
        if (!TextUtils.isEmpty(fileName) && isValidFileName(fileName)) {
            String[] split = fileName.split("_");
            long[] jArr = new long[2];
            for (int i = 1; i < 3; i++) {
                jArr[i - 1] = NotepadUtils.parseLong(split[i]);
            }
            return jArr;
        }
        HwNotePadLog.warn("NotesUtils", "Bad file format Exception.");
        return null;
    }

    /**
     * Clamps a [start, end] pair in place to the range 0..text.length with start ≤ end. [-3, 50]
     * on a 10-character text becomes [0, 10], and [8, 5] becomes [5, 5]. Null input or an array
     * whose length is not 2 is left untouched.
     */
    public static void clampRange(int[] range, CharSequence text) {
        if (text == null || range == null) {
            HwNotePadLog.error("NotesUtils", "NotesUtils: Check the range, while the target is illegal");
            return;
        }
        if (range.length != 2) {
            HwNotePadLog.error("NotesUtils", "NotesUtils: Check the range, while the target is illegal");
            return;
        }
        if (range[0] < 0) {
            range[0] = 0;
        }
        if (range[1] < 0) {
            range[1] = 0;
        }
        if (range[1] > text.length()) {
            range[1] = text.length();
        }
        if (range[0] > range[1]) {
            range[0] = range[1];
        }
    }

    /**
     * Looks the bool up by name in packageName, then in fallbackPackageName. When neither has it,
     * or reading throws NotFoundException, it returns true, so callers treat a missing capability
     * flag as present.
     */
    private static boolean getBoolResource(Context context, String name, String packageName, String fallbackPackageName) {
        if (context == null) {
            return false;
        }
        try {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(name, "bool", packageName);
            if (identifier <= 0) {
                int fallbackId = resources.getIdentifier(name, "bool", fallbackPackageName);
                if (fallbackId <= 0) {
                    return true;
                }
                return resources.getBoolean(fallbackId);
            }
            return resources.getBoolean(identifier);
        } catch (Resources.NotFoundException e) {
            HwNotePadLog.error("NotesUtils", "NotFoundException");
            return true;
        }
    }

    /**
     * Returns the parsed ARGB int, or defaultColor for empty or unparseable text.
     */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("NotesUtils", e.getMessage());
            return defaultColor;
        }
    }

    /**
     * Queries the column with a LIMIT of 1 and checks the cursor's column index. A column that
     * does not exist makes SQLite throw an SQLException, which is caught and gives false, as a
     * null db does.
     */
    public static boolean isColumnExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.query(table, new String[]{column}, null, null, null, null, null, " 1");
                if (cursor != null && cursor.getColumnIndex(column) != -1) {
                    return true;
                }
            }
        } catch (SQLException e) {
            HwNotePadLog.error("NotesUtils", "checkColumnExists SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Decodes the image, shrinks it to fit size limits that depend on its orientation, compresses
     * it to PNG within 10485760 bytes and applies the rotation from ImageInfo.getOrientation. It
     * returns the bytes, or EMPTY_BYTES on any failure. Images wider than 10240 are refused before
     * decoding.
     */
    public static byte[] getResizedImageBytes(Context context, ImageInfo imageInfo, Uri uri) {
        byte[] result = EMPTY_BYTES;
        HwNotePadLog.info("NotesUtils", "getResizeImageBytes");
        if (context == null || uri == null) {
            return result;
        }
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        if (width > 10240) {
            return result;
        }
        int widthLimit = 1024;
        float scaleFactor = 1.0f;
        float ratio;
        // A zero width or height skips the ratio step and uses ratio 1.
        if (height != 0 && width != 0) {
            float longSide;
            float shortSide;
            if (height > width) {
                longSide = height;
                shortSide = width;
            } else {
                longSide = width;
                shortSide = height;
            }
            // The long-to-short ratio raises the long-side limit for tall or wide images. It is
            // capped at 10 and treated as 1 when it is not above 2, so ratio 5 gives a limit of
            // 9600 and ratio 15 gives 19200.
            ratio = longSide / shortSide;
            if (Float.compare(ratio, 2.0f) > 0) {
                if ((int) ratio >= 10) {
                    ratio = 10.0f;
                } else {
                    HwNotePadLog.error("NotesUtils", "getResizeImageBytes set height Scale default 1.");
                }
            } else {
                ratio = 1.0f;
            }
        } else {
            ratio = 1.0f;
        }
        int heightLimit = (int) (ratio * 1920.0f);
        // heightLimit is at least 1920 at this point, so the swap happens exactly when the image
        // is not taller than it is wide. Landscape and square images get widthLimit = ratio*1920
        // and heightLimit 1024; portrait images keep width 1024. 4000x3000 gives limits of
        // 1920x1024, and 1000x5000 gives 1024x9600.
        if (heightLimit != 1024 && (height > width) != (heightLimit > 1024)) {
            widthLimit = heightLimit;
            heightLimit = 1024;
        }
        // Shrinks in 5% steps until both sides fit. For 4000x3000 against 1920x1024 it takes 21
        // steps, to 0.95^21 ≈ 0.341, which gives about 1362x1022.
        while (width * scaleFactor > widthLimit || height * scaleFactor > heightLimit) {
            scaleFactor *= 0.95f;
        }
        // The rotation is read before decoding and applied only after a PNG that fits the limit
        // has been produced.
        int orientation = ImageInfo.getOrientation(context, uri);
        HwNotePadLog.verbose("UriImage", "getResizedBitmap: wlimit=" + widthLimit + ", hlimit=" + heightLimit
                + ", sizeLimit=" + 10485760 + ", width=" + width + ", height=" + height
                + ", initialScaleFactor=" + scaleFactor + ", orientation=" + orientation);
        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = null;
            int sampleSize = 1;
            int decodeAttempts = 1;
            // decode with a growing sample size while memory runs out
            while (true) {
                try {
                    // The stream is reopened on every attempt because a failed decode has already
                    // consumed the previous one.
                    inputStream = context.getContentResolver().openInputStream(uri);
                    options.inSampleSize = sampleSize;
                    // A decode that returns null ends the method at once with EMPTY_BYTES; only
                    // thrown errors lead to a retry.
                    bitmap = BitmapUtil.decodeStreamWithOptions(inputStream, null, options);
                    if (bitmap == null) {
                        return result;
                    }
                } catch (OutOfMemoryError e) {
                    HwNotePadLog.warn("UriImage", "getResizedBitmap: img too large to decode (OutOfMemoryError), may try with larger sampleSize. Current sampleSize=" + sampleSize);
                    // Doubling the sample size quarters the pixel count of the next decode.
                    sampleSize *= 2;
                    decodeAttempts++;
                } catch (IllegalStateException e) {
                    HwNotePadLog.error("UriImage", "IllegalStateException caught when open stream");
                    decodeAttempts++;
                } finally {
                    AppUtils.closeQuietly(inputStream);
                }
                // An IllegalStateException counts as an attempt as well, so the loop gives up after
                // three failures of either kind.
                if (bitmap == null && decodeAttempts < 4) {
                    continue;
                }
                break;
            }
            if (bitmap == null) {
                if (decodeAttempts >= 4) {
                    HwNotePadLog.verbose("UriImage", "getResizedImageData: gave up after too many attempts to resize");
                }
                return result;
            }
            int quality = 95;
            int attempt = 1;
            // scale and compress until the PNG data fits into the size limit
            while (true) {
                try {
                    // options.outWidth and outHeight hold the decoded size after sampling. An
                    // image over either limit, or a previous PNG over the byte limit, is rescaled
                    // to width*scaleFactor by height*scaleFactor of the original size.
                    if (options.outWidth > widthLimit || options.outHeight > heightLimit || (outputStream != null && outputStream.size() > 10485760)) {
                        int scaledWidth = (int) (width * scaleFactor);
                        int scaledHeight = (int) (height * scaleFactor);
                        HwNotePadLog.verbose("UriImage", "getResizedImageData: retry scaling using Bitmap.createScaledBitmap: width=" + scaledWidth + ", height=" + scaledHeight);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
                        // createScaledBitmap can return the same object when the size is
                        // unchanged, so the old bitmap is recycled only when a new one was made.
                        if (bitmap != scaledBitmap) {
                            bitmap.recycle();
                            bitmap = scaledBitmap;
                        }
                        if (bitmap == null) {
                            HwNotePadLog.verbose("UriImage", "Bitmap.createScaledBitmap returned NULL!");
                            return result;
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            HwNotePadLog.error("UriImage", "io error");
                        }
                    }
                    outputStream = new ByteArrayOutputStream();
                    // Each pass starts from a fresh stream, so a size reading never includes bytes
                    // from an earlier pass.
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                    int size = outputStream.size();
                    // Retries once at a quality scaled by limit divided by size, with a floor of
                    // 50. A 12000000-byte result at 95 gives 83; a 20971520-byte one gives 47 and
                    // so 50. The product 10485760*95 stays within int range.
                    if (size > 10485760) {
                        int newQuality = 10485760 * quality / size;
                        quality = 50;
                        if (newQuality >= 50) {
                            quality = newQuality;
                        }
                        HwNotePadLog.verbose("UriImage", "getResizedImageData: compress(2) w/ quality=" + quality);
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            HwNotePadLog.error("UriImage", "io error");
                        }
                        outputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                    }
                } catch (OutOfMemoryError e) {
                    HwNotePadLog.warn("UriImage", "getResizedImageData - image too big (OutOfMemoryError), will try  with smaller scale factor, current scale factor: " + scaleFactor);
                }
                HwNotePadLog.verbose("UriImage", "attempt=" + attempt + " size=" + (outputStream == null ? 0 : outputStream.size())
                        + " width=" + (width * scaleFactor) + " height=" + (height * scaleFactor)
                        + " scaleFactor=" + scaleFactor + " quality=" + quality);
                // Each pass cuts scaleFactor by a quarter, so a later pass that is still too large
                // rescales to a smaller size.
                scaleFactor *= 0.75f;
                attempt++;
                // attempt starts at 1, so the loop runs at most three passes before it gives up.
                boolean tooBig = outputStream == null || outputStream.size() > 10485760;
                if (tooBig && attempt < 4) {
                    continue;
                }
                // Rotation is applied only to a result that fits, and the PNG is rebuilt because
                // rotating changes the pixels. tooBig is measured again afterwards.
                if (!tooBig && orientation != 0) {
                    AppUtils.closeQuietly(outputStream);
                    try {
                        bitmap = ImageInfo.rotateBitmap(bitmap, orientation);
                        outputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                        tooBig = outputStream.size() > 10485760;
                    } catch (OutOfMemoryError e) {
                        HwNotePadLog.warn("UriImage", "getResizedImageData - image too big (OutOfMemoryError)");
                        if (outputStream == null) {
                            return result;
                        }
                    }
                }
                // The bitmap is recycled on every exit of this loop; only the compressed bytes
                // leave the method.
                bitmap.recycle();
                if (tooBig) {
                    HwNotePadLog.verbose("UriImage", "getResizedImageData returning NULL because the result is too big:  requested max: 10485760 actual: " + (outputStream == null ? 0 : outputStream.size()));
                }
                // A result that is still over the limit after three passes is discarded, and
                // EMPTY_BYTES is returned.
                byte[] bytes = outputStream == null ? result : outputStream.toByteArray();
                if (!tooBig) {
                    result = bytes;
                }
                return result;
            }
        } catch (FileNotFoundException e) {
            HwNotePadLog.error("UriImage", "file not found error");
        } catch (OutOfMemoryError e) {
            HwNotePadLog.error("UriImage", "out of memory error");
        } finally {
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(outputStream);
        }
        return result;
    }

    /**
     * Writes the bitmap as PNG with the number chosen by getJpegQuality and closes the stream in
     * finally. IO errors are only logged.
     */
    public static boolean saveBitmapToFile(Context context, File file, Bitmap bitmap) {
        if (context == null) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            int jpegQuality = getJpegQuality(bitmap);
            bitmap.compress(Bitmap.CompressFormat.PNG, jpegQuality, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            HwNotePadLog.error("NotesUtils", "Save share bitmap error.");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    HwNotePadLog.error("NotesUtils", "In sharing Bitmap, file close out stream error.");
                }
            }
        }
        return false;
    }

    /**
     * Whether the note holds content besides its text and attachments: a handwriting file (data1)
     * or a voice recording (data2).
     *
     * @param noteable note, may be null
     * @return true when either is present
     */
    public static boolean hasExtraContent(Noteable noteable) {
        if (noteable == null) {
            return false;
        }
        return !TextUtils.isEmpty(noteable.getData1()) || !TextUtils.isEmpty(noteable.getData2());
    }

    /**
     * True when data1 names a .txt file, or when data2 has one of the audio extensions that
     * isAudioFileName knows.
     */
    public static boolean isTextOrAudioFile(Noteable noteable) {
        if (noteable == null) {
            return false;
        }
        return (!TextUtils.isEmpty(noteable.getData1()) && noteable.getData1().endsWith(".txt")) || (!TextUtils.isEmpty(noteable.getData2()) && isAudioFileName(noteable.getData2()));
    }

    /**
     * Builds column in ("a","b"), wrapping each value in double quotes without escaping, so a
     * value must not contain a double quote. A null or empty list gives column in ().
     */
    public static String buildInClause(List<String> list, String column) {
        StringBuilder sb = new StringBuilder(column);
        sb.append(" in (");
        String quotedValues = "";
        if (list != null) {
            int size = list.size();
            HwNotePadLog.info("NotesUtils", "getTodoListUuids, size = " + size);
            StringBuilder quoted = new StringBuilder(16);
            for (int i = 0; i < size; i++) {
                // The last value gets a closing quote with no comma, so the list never ends in a
                // trailing comma.
                if (i == size - 1) {
                    quoted.append("\"");
                    quoted.append(list.get(i));
                    quoted.append("\"");
                } else {
                    quoted.append("\"");
                    quoted.append(list.get(i));
                    quoted.append("\",");
                }
            }
            quotedValues = quoted.toString();
        }
        sb.append(quotedValues);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Writes a PNG at quality 100 only when the file does not exist yet. createNewFile returns
     * false for an existing file, so an old thumbnail is never overwritten and the call reports
     * false. On success the file is passed to FileUtils.refreshFile.
     */
    public static boolean saveThumbnailBitmap(String path, Bitmap bitmap) {
        if (bitmap != null && path != null) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(path);
                if (!file.createNewFile()) {
                    return false;
                }
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                FileUtils.refreshFile(file, BaseApplication.getAppContext());
                return true;
            } catch (IOException e) {
                HwNotePadLog.error("NotesUtils", "save bitmap thumbnail failed.", e);
                return false;
            } finally {
                AppUtils.closeQuietly(fileOutputStream);
            }
        }
        return false;
    }

    /**
     * Deletes every .json file directly inside the image dir. getImageDir creates the directory
     * first; a null listing ends the call, and failed deletes are only logged.
     */
    public static void deleteJsonFile(Context context) {
        if (context == null) {
            return;
        }
        File[] listFiles = getImageDir(context).listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file : listFiles) {
            try {
                if (file.getCanonicalPath().endsWith(".json") && !file.delete()) {
                    HwNotePadLog.info("NotesUtils", "delete related audio file failed");
                }
            } catch (IOException e) {
                HwNotePadLog.error("NotesUtils", " delete falied cause of IOException");
            }
        }
    }

    /**
     * The cleanup runs as TempFileCleanupTask on ThreadPoolManager2, so the caller does not wait
     * on file IO.
     */
    public static void deleteTempFile(Context context) {
        if (context == null) {
            return;
        }
        ThreadPoolManager2.getInstance().execute(new TempFileCleanupTask(context));
    }

    /**
     * Removes attachment folders and thumbnails that no stored note refers to, then the external
     * image cache. A database flagged for restore starts the restore task and deletes nothing. A
     * null or empty note list also deletes nothing, so no files are removed when no notes are
     * found.
     */
    public static void deleteUselessFileDirectory(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "deleteUselessFileDirectory -> context is null");
            return;
        }
        if (DbBackupHelper.needsRestore(context)) {
            HwNotePadLog.warn("NotesUtils", "deleteUselessFileDirectory -> find corrupt db file, try to restore.");
            DbBackupHelper.getInstance().startRestoreTask(context, "onApplicationStart");
            return;
        }
        List<Noteable> notes = NotesDataHelper.getInstance(context).queryAllNote();
        if (notes != null && notes.size() != 0) {
            HashSet<String> uuids = new HashSet<>();
            for (Noteable noteable : notes) {
                // Notes without a prefix UUID add nothing, so their files count as unreferenced.
                if (!TextUtils.isEmpty(noteable.getPrefixUuid())) {
                    uuids.add(noteable.getPrefixUuid().toString());
                }
            }
            HwNotePadLog.warn("NotesUtils", "queryAllUuids size:" + uuids.size());
            String[] fileNames = getFilesDirectory(context).list();
            if (fileNames != null) {
                for (String name : fileNames) {
                    // Only 36-character names are treated as note folders; that is the length of a
                    // UUID string, which generateUuidString keeps by swapping '-' for '$'. Other
                    // entries in files/ are left alone.
                    if (!uuids.contains(name) && name.length() == 36) {
                        HwNotePadLog.warn("NotesUtils", "deleteUselessFileDirectory uuid:" + name);
                        FileUtils.deleteFile(getAttachmentDir(context, name));
                    }
                }
            }
            String[] thumbNames = getThumbsDir(context).list();
            if (thumbNames != null) {
                for (String name : thumbNames) {
                    boolean unused = true;
                    for (String uuid : uuids) {
                        // A thumbnail is kept if its name contains any live note UUID as a
                        // substring. Every other entry is removed through FileUtils.deleteFile.
                        if (name.contains(uuid)) {
                            unused = false;
                            break;
                        }
                    }
                    if (unused) {
                        String separator = File.separator;
                        makeDataDir(context, "/thumbs/" + separator + name + separator);
                        String dataDirPath = NotepadUtils.getDataDirPath(context);
                        FileUtils.deleteFile(new File(dataDirPath, "/thumbs/" + separator + name + separator));
                    }
                }
            }
            // Clears external-cache/images, the copies made by copyImageFileToSdCard, whatever
            // their owner.
            deleteImageFileInSdCard(context, "/images/");
        }
    }

    /**
     * Returns true when the raw SELECT yields at least one row. column, table and selection are
     * concatenated into the SQL, so only the ? placeholders in selection are bound from
     * selectionArgs. A null db, an empty result or an SQLException gives false.
     */
    public static boolean checkTodoTagsExists(SQLiteDatabase db, String table, String column, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder(64);
            sb.append("SELECT ");
            sb.append(column);
            sb.append(" FROM ");
            sb.append(table);
            sb.append(" WHERE ");
            sb.append(selection);
            if (db == null) {
                return false;
            }
            cursor = db.rawQuery(sb.toString(), selectionArgs);
            if (cursor == null) {
                return false;
            }
            if (!cursor.moveToFirst()) {
                return false;
            }
        } catch (SQLException e) {
            HwNotePadLog.error("NotesUtils", "checkTodoTagsExists SQLException");
            return false;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return true;
    }

    /**
     * Unlike getBundleExtraSafe, a null intent or an exception gives "", while an intent without
     * the extra still gives null.
     */
    public static String getStringExtraSafe(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getStringExtra(name);
            } catch (Exception e) {
                HwNotePadLog.debug("NotesUtils", "Intent get string Exception");
                return "";
            }
        }
        return "";
    }

    /**
     * With isExpand true, an expanded folder is added to the stored set; with isExpand false, a collapsed one
     * is. Storing the main status also clears openDefaultFolder.
     */
    public static void saveFolderStatusToSp(Context context, String spName, String key, TagViewData tagViewData, boolean isExpand) {
        if (context == null) {
            HwNotePadLog.error("NotesUtils", "saveFolderStatusToSp mContext is null.");
            return;
        } else if (!TextUtils.isEmpty(spName) && !TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = NotepadUtils.getSharedPreferences(context, spName).orElse(null);
            if (sharedPreferences == null) {
                HwNotePadLog.error("NotesUtils", "saveFolderStatusToSp sharedPreferences is null.");
                return;
            }
            // copy: the set returned by SharedPreferences must not be modified in place
            Set<String> stringSet = new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<>()));
            String statusKey = tagViewData.getUuid();
            if (isExpand) {
                if (tagViewData.isChecked()) {
                    stringSet.add(statusKey);
                } else {
                    stringSet.remove(statusKey);
                }
            } else if (!tagViewData.isChecked()) {
                stringSet.add(statusKey);
            } else {
                stringSet.remove(statusKey);
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit == null) {
                HwNotePadLog.error("NotesUtils", "saveFolderStatusToSp editor is null.");
                return;
            }
            if ("folderMainExpandStatus".equals(key)) {
                edit.putBoolean("openDefaultFolder", false);
            }
            edit.putStringSet(key, stringSet);
            edit.apply();
        } else {
            HwNotePadLog.error("NotesUtils", "saveFolderStatusToSp parameter is error.");
        }
    }

    /**
     * Creates images/ under NotepadUtils.getDataDirPath and thumbs/ under the application data
     * dir. Failures are only logged, so callers can still receive paths that do not exist.
     */
    private static void ensureImageFileDirExists(Context context) {
        if (context == null) {
            return;
        }
        File imageDir = new File(NotepadUtils.getDataDirPath(context), "/images/");
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            HwNotePadLog.info("NotesUtils", "mk image dir failed");
        }
        File thumbDir = new File(context.getApplicationInfo().dataDir, "/thumbs/");
        if (!thumbDir.exists() && !thumbDir.mkdirs()) {
            HwNotePadLog.info("NotesUtils", "make THUMB_IMAGE_FILE_DIR failed");
        }
    }

    /**
     * Starts at JPEG quality 100 and lowers it by 10 while the output is over 5120 KB, stopping at
     * 70 at the lowest: an image still too large at 90 and 80 ends at 70. A null bitmap gives 0.
     */
    public static int getJpegQuality(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        while (byteArrayOutputStream.toByteArray().length / 1024 > 5120) {
            i -= 10;
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
            // The check comes after the recompression, so 70 is tried once and then returned even
            // if the output is still too large.
            if (i <= 70) {
                break;
            }
        }
        HwNotePadLog.info("NotesUtils", "image compress options is " + i);
        return i;
    }

    public static boolean getSyncCancelButtonStatus() {
        HwNotePadLog.info("NotesUtils", "getSyncCancelButtonStatus getSyncCancelButtonStatus:" + syncSwitchLimited);
        return syncSwitchLimited;
    }

    /**
     * Opens the gallery app named by CalendarIntentHelper for a multi-select GET_CONTENT of
     * images, capped at maxCount and returning URIs. Without a gallery package, or when no
     * activity handles the intent, a toast is shown. Nothing happens if the fragment is not added.
     */
    public static boolean pickImageFromGallery(Fragment fragment, int requestCode, int maxCount) {
        if (fragment.isAdded()) {
            try {
                String galleryPackage = CalendarIntentHelper.getGalleryPackageName(fragment.getActivity());
                if (TextUtils.isEmpty(galleryPackage)) {
                    Toast.makeText(fragment.getActivity(), R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setPackage(galleryPackage);
                    intent.setType("image/*");
                    intent.putExtra("support-multipick-items", true);
                    intent.putExtra("max-select-count", maxCount);
                    intent.putExtra("return-uris-for-multipick", true);
                    ActivityUtils.startFragmentActivityForResult(fragment, intent, requestCode);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(fragment.getActivity(), R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Produces uuid_width_height_time.txt, or uuid_width_height_timeent.txt for type 1, e.g.
     * "u_100_200_1700ent.txt". getDisplayPath reads the time back from between the last '_' and
     * "ent." or ".txt", and parseFileSizes reads the width and height.
     */
    public static String buildAudioFileName(CharSequence uuid, int width, int height, int type, long time) {
        StringBuilder sb = new StringBuilder(16);
        sb.append(uuid);
        sb.append("_");
        sb.append(width);
        sb.append("_");
        sb.append(height);
        sb.append("_");
        sb.append(time);
        if (type == 0) {
            sb.append(".txt");
        } else if (type == 1) {
            sb.append("ent");
            sb.append(".txt");
        } else {
            sb.append(".txt");
        }
        return sb.toString();
    }

    /**
     * Reads the preference written by setSyncDataSwitchValue; it is false when unset.
     */
    public static boolean getSyncLimitSwitchStatus(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "getSyncLimitSwitchStatus context is null ");
            return false;
        }
        return PreferenceUtil.getCommonPreferences(context).getBoolean("open_sync_data_switch", false);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered inside this process get it.
     */
    public static void sendShortcutBroadcast(Context context, String action) {
        HwNotePadLog.info("NotesUtils", "ShortCuts send broadcast message.");
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Normal names are uuid_width_height_<millis><random>.jpg, with randomInt(1000) appended to
     * the time without padding. Time 1700 and random 42 give u_640_480_170042.jpg. URIs that
     * contain _card get a fixed _card suffix instead, which adds a fifth underscore part.
     */
    public static String buildImageFileName(CharSequence uuid, int width, int height, Uri uri) {
        if (uri != null && uri.toString().contains("_card")) {
            return uuid + "_" + width + "_" + height + "_" + System.currentTimeMillis() + "_card.jpg";
        }
        return uuid + "_" + width + "_" + height + "_" + System.currentTimeMillis() + randomInt(1000) + ".jpg";
    }

    /**
     * Synchronized on the class, like generateThumbnail, which calls it. Returns the canonical
     * path of thumbs/<fileName> under the application data dir, or null on bad input or a path
     * error; the directory is created when missing.
     */
    public static synchronized String getThumbFileByName(Context context, String fileName) {
        String thumbPath = null;
        if (!TextUtils.isEmpty(fileName) && context != null) {
            File file = new File(context.getApplicationInfo().dataDir + "/thumbs/");
            if (!file.exists() && file.mkdirs()) {
                HwNotePadLog.info("NotesUtils", "make dirs success !");
            }
            try {
                thumbPath = new File(file, fileName).getCanonicalPath();
            } catch (IOException e) {
                HwNotePadLog.warn("NotesUtils", "getThumbFileByName");
            } catch (SecurityException e) {
                HwNotePadLog.warn("NotesUtils", "getThumbFileByName : get file permission deny");
            }
            return thumbPath;
        }
        return null;
    }

    public static void setCloudSwitchStatus(boolean isCloudSwitchOpen) {
        HwNotePadLog.info("NotesUtils", "setCloudSwitchStatus isCloudSwitchOpen " + isCloudSwitchOpen);
        cloudSwitchStatus = isCloudSwitchOpen;
    }

    /**
     * Same four-part shape as the other builders, with "graffiti" appended to the time:
     * u_640_480_1700graffiti.jpg.
     */
    public static String buildGraffitiFileName(CharSequence uuid, int width, int height) {
        return new StringBuffer(16).append(uuid).append("_").append(width).append("_").append(height).append("_").append(System.currentTimeMillis()).append("graffiti").append(".jpg").toString();
    }

    /**
     * Combines the parent folder and the file name: "/data/files/u1/clip.mp4" gives
     * "video_u1_clip_mp4.png". A path with no parent folder, such as "a/b", returns "".
     */
    public static String buildVideoThumbName(String videoPath) {
        String separator = File.separator;
        int lastSeparator = videoPath.lastIndexOf(separator);
        if (lastSeparator < 0) {
            return "";
        }
        int parentSeparator = videoPath.substring(0, lastSeparator).lastIndexOf(separator);
        if (parentSeparator < 0) {
            return "";
        }
        String folderName = videoPath.substring(parentSeparator + 1, lastSeparator);
        String fileName = videoPath.substring(lastSeparator + 1);
        return "video_" + folderName + "_" + fileName.replace(".", "_") + ".png";
    }

    /**
     * A note with a recording in data2 and no first attachment gets the default voice title; every
     * other note gets the attachment title.
     */
    public static String getDefaultTitle(NoteData noteData, Context context) {
        if (noteData != null && context != null) {
            return (!TextUtils.isEmpty(noteData.getData2()) && TextUtils.isEmpty(noteData.getFirstAttachName())) ? context.getString(R.string.text_title_default_voice) : context.getString(R.string.attachment_title);
        }
        HwNotePadLog.error("NotesUtils", "Get default title but note is null.");
        return "";
    }

    /**
     * Reads once whether on-device recognition is supported and passes the same flag to both
     * recognition agents.
     */
    public static void initDeviceType(Context context) {
        if (context == null) {
            return;
        }
        boolean isOnDeviceType = AppUtil.isOnDeviceType(context);
        HwNotePadLog.info("NotesUtils", "asr support local long: " + isOnDeviceType);
        HwAIAgent.getInstance().setSupportLocalLong(isOnDeviceType);
        WearAudioAsrAgent.getInstance().setOdaVersion(isOnDeviceType);
    }

    /**
     * Writes the bytes to the image dir under name, or under Date().toString() when name is empty,
     * and returns the canonical path. null means no context, full storage, null bytes or a write
     * failure. The file is made readable and writable by its owner only.
     */
    public static String copyBytesToCache(Context context, byte[] bytes, String name) {
        long startTime = System.currentTimeMillis();
        FileOutputStream fileOutputStream = null;
        if (context == null) {
            return null;
        }
        if (FileUtils.isStorageFull(context)) {
            return null;
        }
        if (bytes == null) {
            return null;
        }
        try {
            String fileName = TextUtils.isEmpty(name) ? new Date().toString() : name;
            File file = new File(getImageDir(context), fileName);
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes, 0, bytes.length);
            // The second argument true limits the permission to the owner; only the writable
            // result is checked and logged.
            file.setReadable(true, true);
            if (!file.setWritable(true, true)) {
                HwNotePadLog.info("NotesUtils", "set image file permission failed");
            }
            return file.getCanonicalPath();
        } catch (FileNotFoundException e) {
            HwNotePadLog.warn("NotesUtils", "copyBytesToCache, FileNotFoundException");
        } catch (IOException e) {
            HwNotePadLog.warn("NotesUtils", "copyBytesToCache, IOException");
        } finally {
            AppUtils.closeQuietly(fileOutputStream);
        }
        // Reached only after a caught exception, because success returns from inside the try.
        HwNotePadLog.info("NotesUtils", CommonUtils.appendElapsedMillis(startTime, new StringBuilder("Copy image bytes to file, usage: ")));
        return null;
    }

    /**
     * Creates both directories as getImageDir does and returns thumbs/ under the data dir path;
     * deleteUselessFileDirectory lists it for orphaned thumbnails.
     */
    public static File getThumbsDir(Context context) {
        ensureImageFileDirExists(context);
        return new File(NotepadUtils.getDataDirPath(context), "/thumbs/");
    }

    /**
     * Appends the note's first attachment, as an Attachment element followed by an empty Text
     * element, to both the plain content and the HTML content. A note with no first attachment is
     * left unchanged.
     */
    public static void appendAttachmentElement(Context context, Noteable noteable) {
        if (context == null || noteable == null) {
            return;
        }
        String firstAttachName = noteable.getFirstAttachName();
        if (TextUtils.isEmpty(firstAttachName)) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer(64);
        stringBuffer.append(getImageDir(context).getPath());
        stringBuffer.append("/");
        stringBuffer.append(firstAttachName);
        NoteElement.Type type = NoteElement.Type.Text;
        if (!TextUtils.isEmpty(stringBuffer)) {
            String content = noteable.getContentText();
            if (TextUtils.isEmpty(content)) {
                // Empty content is started with a bare Text element and a line break, so the
                // appended Attachment element always follows a Text one.
                content = new StringBuffer(type.toString()).append("|").append(System.lineSeparator()).toString();
            }
            // Elements are written as Type|value and joined with the separator literal, ending in
            // an empty Text element that leaves room for typing after the attachment.
            noteable.setContent(content.concat("<>><><<<").concat(NoteElement.Type.Attachment.toString()).concat("|").concat(stringBuffer.toString()).concat("<>><><<<").concat(type.toString()).concat("|").concat(System.lineSeparator()));
        }
        if (TextUtils.isEmpty(stringBuffer)) {
            return;
        }
        String htmlContent = noteable.getHtmlContent();
        StringBuffer elementHtml = new StringBuffer("<element type=\"Attachment\">");
        elementHtml.append(stringBuffer);
        elementHtml.append("</element>");
        elementHtml.append("<element type=\"Text\"><br></element>");
        elementHtml.append("</note>");
        String newHtml = null;
        // Existing HTML not ending in </note> leaves newHtml null, so the HTML content is set to null.
        if (!TextUtils.isEmpty(htmlContent) && htmlContent.endsWith("</note>")) {
            newHtml = new StringBuffer(htmlContent.split("</note>")[0]).append(elementHtml).toString();
        }
        // With no HTML yet, a new <note> document is started and closed by the appended elements;
        // otherwise newHtml replaces it.
        noteable.setHtmlContent(TextUtils.isEmpty(htmlContent) ? new StringBuffer(64).append("<note>").append(elementHtml).toString() : newHtml);
    }

    /**
     * Delegates with false as the third argument and logs the outcome together with both file
     * names.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean copySuccess = FileUtils.copyFile(srcFile, destFile, false);
        HwNotePadLog.debug("NotesUtils", "copyFile copySuccess: " + copySuccess + " , srcFileName:" + srcFile.getName() + " destFileName:" + destFile.getName());
        return copySuccess;
    }

    public static long getSortTime(NoteData noteData, Context context) {
        if (noteData != null && context != null) {
            SharedPreferences sharedPreferences = NotepadUtils.getAppContext(context).getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
            // sortMode 0 in notepad_sp, also the default when unset, sorts by last-modified time;
            // any other value sorts by creation time.
            int sortMode = sharedPreferences != null ? sharedPreferences.getInt("sortMode", 0) : 0;
            return sortMode == 0 ? noteData.getLastModifiedTime() : noteData.getCreatedTime();
        }
        HwNotePadLog.error("NotesUtils", "note or context is null");
        return 0L;
    }

    /**
     * Writes pull_sync_data_checkbox; apply() stores it asynchronously.
     */
    public static void setPullSyncValue(Context context, boolean isChecked) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "setFirstPullSynValue context is null ");
        } else {
            PreferenceUtil.getCommonPreferences(context).edit().putBoolean("pull_sync_data_checkbox", isChecked).apply();
        }
    }

    /**
     * Copies the file into the external image cache under its own name, in 1 KB chunks, and
     * returns the destination's canonical path. A null context or a missing source logs a warning
     * and returns null.
     */
    public static String copyImageFileToSdCard(Context context, File file) {
        String result = null;
        FileOutputStream fileOutputStream = null;
        if (context != null && file.exists()) {
            HwNotePadLog.info("NotesUtils", CommonUtils.appendFileName(file, new StringBuilder("copyImageFileToSdCard: ")));
            long currentTimeMillis = System.currentTimeMillis();
            FileInputStream fileInputStream = null;
            File destFile = null;
            try {
                String cacheDirPath = getExternalImageCacheDir(context).getCanonicalPath();
                destFile = new File(cacheDirPath, file.getName());
                // The canonical destination must still begin with the cache dir path, so a name
                // that resolves elsewhere returns null before any stream is opened.
                if (!destFile.getCanonicalPath().startsWith(cacheDirPath)) {
                    HwNotePadLog.warn("NotesUtils", "warning ! file path manipulation");
                    return null;
                }
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(destFile);
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                HwNotePadLog.warn("NotesUtils", "copyImageFileToSdCard : image file not found.");
            } catch (IOException e) {
                HwNotePadLog.warn("NotesUtils", "copyImageFileToSdCard : copy image file not success.");
            } catch (SecurityException e) {
                HwNotePadLog.warn("NotesUtils", "copyImageFileToSdCard : get file permission deny");
            } finally {
                AppUtils.closeQuietly(fileOutputStream);
                AppUtils.closeQuietly(fileInputStream);
            }
            HwNotePadLog.info("NotesUtils", "copyImageFileToSdCard : Copy image file to sdcard, usage: " + (System.currentTimeMillis() - currentTimeMillis));
            if (destFile != null) {
                try {
                    result = destFile.getCanonicalPath();
                } catch (IOException e) {
                    HwNotePadLog.warn("NotesUtils", "copyImageFileToSdCard");
                } catch (SecurityException e) {
                    HwNotePadLog.warn("NotesUtils", "copyImageFileToSdCard : get file path permission deny");
                }
            }
            return result;
        }
        HwNotePadLog.warn("NotesUtils", "copyImageFileToSdCard : intent to copy file but the context or the file is null!");
        return null;
    }

    /**
     * Returns data1 from the data5 JSON, or "" for a null note or unparseable JSON; data1 itself
     * may still be null.
     */
    public static String getData1FromData5(Noteable noteable) {
        if (noteable == null) {
            return "";
        }
        Data5Entrty parseEntity = AsrUtils2.parseEntity(noteable.getData5());
        if (parseEntity != null) {
            return parseEntity.getData1();
        }
        return "";
    }

    /**
     * Wraps every case-insensitive, non-overlapping match of keyword in its own
     * ForegroudColorSearchSpan. "aaa" searched for "aa" marks only 0..2, because the next search
     * starts at the previous end. Empty text or keyword returns null.
     */
    public static SpannableString highlightText(String text, String keyword, int color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        // Greek final sigma is folded to ordinary sigma in both strings, so either form of the
        // letter matches the other.
        String lowerText = text.toLowerCase(Locale.getDefault()).replace("\u03c2", "\u03c3");
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault()).replace("\u03c2", "\u03c3");
        int indexOf = lowerText.indexOf(lowerKeyword);
        int length = lowerKeyword.length();
        while (indexOf >= 0) {
            ForegroudColorSearchSpan foregroudColorSearchSpan = new ForegroudColorSearchSpan(color);
            int end = indexOf + length;
            // Lower-casing can change the length of some characters, so an index found in
            // lowerText can pass the end of text. end is clamped here, and a bad start is caught
            // below.
            if (end > text.length()) {
                end = text.length();
            }
            try {
                spannableString.setSpan(foregroudColorSearchSpan, indexOf, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexOf = lowerText.indexOf(lowerKeyword, end);
            } catch (IndexOutOfBoundsException e) {
                HwNotePadLog.error("NotesUtils", "NotesUtils.setSelect() error");
                return spannableString;
            }
        }
        return spannableString;
    }

    /**
     * Allows a download only when couldToBeSync passes and the retry count is at most 5; from 6 on
     * it stops.
     */
    public static boolean couldDownUnstructFile(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "couldDownUnstructFile context is null");
            return false;
        }
        int retryCount = NotepadSyncManager.getInstance(context).getDownloadRetryCount();
        if (couldToBeSync(context) && retryCount <= 5) {
            HwNotePadLog.info("NotesUtils", "could DownUnstructFile");
            return true;
        }
        HwNotePadLog.info("NotesUtils", "could't DownUnstructFile");
        return false;
    }

    /**
     * Looks at the top activity of the first task returned by getRunningTasks(1). It gives null
     * without tasks or context, and "" when that task has no top activity.
     */
    public static String getTopActivityClassName(Context context) {
        if (context == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            ComponentName componentName = runningTasks.get(0).topActivity;
            return componentName != null ? componentName.getClassName() : "";
        }
        return null;
    }

    /**
     * Same matching as highlightText, but the spans are added in place and only when the text is a
     * SpannableStringBuilder; other CharSequences are left alone.
     */
    public static void highlightInBuilder(CharSequence charSequence, String keyword, int color) {
        if ((charSequence instanceof SpannableStringBuilder) && !TextUtils.isEmpty(keyword)) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) charSequence;
            String lowerText = charSequence.toString().toLowerCase(Locale.getDefault()).replace("\u03c2", "\u03c3");
            String lowerKeyword = keyword.toLowerCase(Locale.getDefault()).replace("\u03c2", "\u03c3");
            int indexOf = lowerText.indexOf(lowerKeyword);
            int length = lowerKeyword.length();
            while (indexOf >= 0) {
                ForegroudColorSearchSpan foregroudColorSearchSpan = new ForegroudColorSearchSpan(color);
                int end = indexOf + length;
                if (end > charSequence.length()) {
                    end = charSequence.length();
                }
                try {
                    spannableStringBuilder.setSpan(foregroudColorSearchSpan, indexOf, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException e) {
                    HwNotePadLog.error("NotesUtils", "NotesUtils.setSelect() error");
                    return;
                }
                indexOf = lowerText.indexOf(lowerKeyword, end);
            }
        }
    }

    /**
     * Checks in order: context, network connection, no cloud sync job already running, then the
     * sync switch. The first failing check logs its reason and returns false.
     */
    public static boolean couldToBeSync(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "couldToBeSync -> context is null.");
            return false;
        } else if (!NetworkUtil.isConnected(context)) {
            HwNotePadLog.warn("NotesUtils", "couldToBeSync -> network is not usable.");
            return false;
        } else if (CloudSyncJobController.getsInstance().isCloudSyncServiceInProcess()) {
            HwNotePadLog.warn("NotesUtils", "couldToBeSync -> cloud is syncing.");
            return false;
        } else if (!CloudSyncManager.getInstance(context).getSwitchState(context)) {
            HwNotePadLog.warn("NotesUtils", "couldToBeSync -> sync switch is close.");
            return false;
        } else {
            HwNotePadLog.info("NotesUtils", "cloud could to be sync.");
            return true;
        }
    }

    /**
     * A random UUID with '-' replaced by '$'. It keeps the 36-character length that
     * deleteUselessFileDirectory looks for and leaves '_' free as the separator in file names.
     */
    public static String generateUuidString() {
        return UUID.randomUUID().toString().replace("-", "$");
    }

    public static void setSwitchLimitStatus(boolean isSyncSwitchLimit) {
        HwNotePadLog.info("NotesUtils", "setSwitchLimitStatus isSyncSwitchLimit " + isSyncSwitchLimit);
        syncSwitchLimited = isSyncSwitchLimit;
    }

    /**
     * Debounces change notifications. The first call queues message 100 for 100 ms later, and
     * calls that arrive before it fires are dropped, so a burst of changes produces one start
     * request from faRefreshHandler.
     */
    public static void notifyFaChanged(Context context) {
        if (context != null && faRefreshHandler != null) {
            if (!faRefreshHandler.hasMessages(100)) {
                faRefreshHandler.sendEmptyMessageDelayed(100, 100L);
            } else {
                HwNotePadLog.warn("NotesUtils", "notify is over-frequent");
            }
        }
    }

    /**
     * Decodes only the header of bytes and writes the width and height into bounds[0] and
     * bounds[1]. Null bytes or an array shorter than 2 leave bounds unchanged.
     */
    public static void readImageBounds(byte[] bytes, int[] bounds) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (bytes != null) {
            BitmapUtil.decodeByteArray(bytes, 0, bytes.length, options);
            if (bounds.length >= 2) {
                bounds[0] = options.outWidth;
                bounds[1] = options.outHeight;
            }
        }
    }

    /**
     * Chooses an on-screen width for an image. With up to 434 dp of space, images narrower than
     * 20% of it get half the width and others the full width; larger spaces use 217 dp or 434 dp.
     * At density 3 with maxWidth 1080 (434 dp is 1302 px), a 150 px image gets 540 and a 500 px
     * one gets 1080.
     */
    public static int computeImageWidth(int maxWidth, Context context, float imageWidth) {
        int displayWidth;
        if (context == null) {
            return 0;
        }
        if (maxWidth <= AppUtils.dpToPx(context, 434.0f)) {
            if (imageWidth < maxWidth * 0.2f) {
                displayWidth = maxWidth / 2;
            } else {
                displayWidth = maxWidth;
            }
        } else if (imageWidth < maxWidth * 0.2f) {
            displayWidth = AppUtils.dpToPx(context, 217.0f);
        } else {
            displayWidth = AppUtils.dpToPx(context, 434.0f);
        }
        // Tablets with maxWidth of at most 2304 override the phone result: small images get 300
        // dp, others 600 dp, or maxWidth in magic-window or multi-window mode.
        if (DeviceUtil.isTablet(context) && maxWidth <= 2304) {
            if (imageWidth >= maxWidth * 0.2f) {
                int tabletWidth = AppUtils.dpToPx(context, 600.0f);
                boolean isMultiWindow = (context instanceof Activity) && ((Activity) context).isInMultiWindowMode();
                if (!ScreenUtils.isMagicWindowMode(context) && !isMultiWindow) {
                    return tabletWidth;
                }
                return maxWidth;
            }
            return AppUtils.dpToPx(context, 300.0f);
        }
        return displayWidth;
    }

    /**
     * Writes the preference that getSyncLimitSwitchStatus reads.
     */
    public static void setSyncDataSwitchValue(Context context, boolean isOpen) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "setSyncDataSwitchValue context is null ");
        } else {
            PreferenceUtil.getCommonPreferences(context).edit().putBoolean("open_sync_data_switch", isOpen).apply();
        }
    }

    /**
     * Deletes every file in the record dir whose name contains the given text; failed deletes are
     * only logged.
     */
    public static void deleteAudioFiles(Context context, CharSequence charSequence) {
        File[] listFiles = getRecordDir(context).listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.getName().contains(charSequence) && !file.delete()) {
                    HwNotePadLog.info("NotesUtils", "delete related audio file failed");
                }
            }
        }
    }

    /**
     * Grants access to the URI to every package with an activity matching a SEND intent of the
     * URI's type, then to four fixed system packages. A null context or URI does nothing.
     */
    public static void grantShareUriPermissions(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(context.getContentResolver().getType(uri));
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, 3);
        }
        context.grantUriPermission("com.huawei.desktop.explorer", uri, 3);
        context.grantUriPermission("com.huawei.desktop.systemui", uri, 3);
        context.grantUriPermission("com.huawei.pcassistant", uri, 3);
        context.grantUriPermission("com.huawei.hsl", uri, 3);
    }

    /**
     * Sets LTR or RTL text direction from AppUtils.isRtlLanguage instead of letting the view work
     * it out from its content.
     */
    public static void setTextDirection(TextView textView) {
        if (textView == null) {
            return;
        }
        if (AppUtils.isRtlLanguage()) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    /**
     * Deletes each entry directly inside external-cache/subDir, then the directory itself. A
     * non-empty subdirectory fails its delete, and so does the final directory delete; both are
     * only logged.
     */
    public static void deleteImageFileInSdCard(Context context, String subDir) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "deleteImageFileInSdCard : context is null");
            return;
        }
        File dir = new File(context.getExternalCacheDir(), subDir);
        if (!dir.exists()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (!file.delete()) {
                    HwNotePadLog.warn("NotesUtils", "deleteImageFileInSdCard : delete image file in sdcard failed");
                }
            }
        }
        if (!dir.delete()) {
            HwNotePadLog.warn("NotesUtils", "deleteImageFileInSdCard : delete image dir in sdcard failed");
        }
        HwNotePadLog.info("NotesUtils", "deleteImageFileInSdCard : delete image file in sdcard, usage: " + (System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * Hides the keyboard only when a view has focus and isKeyboardShown detects the keyboard.
     * Focus is cleared first, and the input method's result is returned.
     */
    public static boolean hideSoftInput(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getWindow().getCurrentFocus();
        if (currentFocus != null && isKeyboardShown(activity)) {
            currentFocus.clearFocus();
            return inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Produces Notepad_ followed by a stamp down to the minute, an underscore, then seconds and
     * milliseconds, formatted with the default locale.
     */
    public static String buildShareFileName() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm_ssSSS");
        return "Notepad_" + format.format(new Date());
    }

    /**
     * Deletes <name> under the app's internal files dir, whose canonical form is resolved first.
     * IO errors are only logged.
     */
    public static void deleteRelatedAttach(Context context, CharSequence charSequence) {
        try {
            File canonicalFile = context.getFilesDir().getCanonicalFile();
            FileUtils.deleteFile(new File(canonicalFile, charSequence.toString()));
        } catch (IOException e) {
            HwNotePadLog.warn("NotesUtils", "deleteRelatedAttach IOException");
        }
    }

    /**
     * All four arguments are required; the work goes to ResizeImageTask on the thread pool. Any
     * missing argument only logs a warning.
     */
    public static void resizeImageAsync(Activity activity, Uri uri, Handler handler, String targetPath) {
        HwNotePadLog.info("NotesUtils", "resizeImageAsync");
        if (activity != null && uri != null && handler != null && !TextUtils.isEmpty(targetPath)) {
            ThreadPoolManager2.getInstance().execute(new ResizeImageTask(activity, uri, handler, targetPath));
            return;
        }
        HwNotePadLog.warn("NotesUtils", "resizeImageAsync: paramError");
    }

    /**
     * -1 shows nothing; code 8 shows the recording-failed toast; every other code shows the
     * generic data error.
     */
    public static void showAsrErrorToast(Context context, int errorCode) {
        HwNotePadLog.info("NotesUtils", "showAsrErrorToast code: " + errorCode);
        if (context != null && errorCode != -1) {
            if (errorCode == 8) {
                Toast.makeText(context, R.string.notepad_record_failed_toast, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.CS_ERR_for_unable_get_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes image-dir files whose names start with the prefix plus '_', the shape of names from
     * buildImageFileName. The trailing underscore keeps prefix abc from matching files of abcd.
     */
    public static void deleteRelatedImages(Context context, CharSequence charSequence) {
        String prefix = charSequence + "_";
        File[] listFiles = getImageDir(context).listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.getName().startsWith(prefix) && !file.delete()) {
                    HwNotePadLog.info("NotesUtils", "delete related image file failed");
                }
            }
        }
    }

    /**
     * Queues an InsertAttachRunnable on the thread pool; a null context drops the request
     * silently.
     */
    public static void insertAttachAsync(Context context, AttachParams attachParams) {
        if (context != null) {
            ThreadPoolManager2.getInstance().execute(new InsertAttachRunnable(context, attachParams));
        }
    }

    /**
     * Asks the input method to show the keyboard for view. If it declines, one retry is scheduled
     * on the view 200 ms later through ShowSoftInputTask.
     */
    public static void showSoftInput(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean showSoftInput = inputMethodManager.showSoftInput(view, 0);
            HwNotePadLog.info("NotesUtils", CommonUtils.appendTimestamp(new StringBuilder("showsoft with the result: ").append(showSoftInput).append(" currentTime: ")));
            if (!showSoftInput) {
                view.postDelayed(new ShowSoftInputTask(inputMethodManager, view), 200L);
            }
        }
    }

    /**
     * With the cloud switch off, resets the four delete counters to 0. The
     * setKeyUserIfDelete...Value methods set each of them to 3.
     */
    public static void setDeleteValue(Context context) {
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (!CloudSyncManager.getInstance(applicationContext).getSwitchState(applicationContext)) {
            PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_note", 0).apply();
            PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_todo", 0).apply();
            PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_folder", 0).apply();
            PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_tag", 0).apply();
        }
    }

    public static void setHasShowGuidePage(Context context) {
        if (context == null) {
            HwNotePadLog.error("NotesUtils", "setHasShowGuidePage context is null!");
            return;
        }
        // Marks the guide page as shown in the com.android.notepad preferences of the application
        // context.
        NotepadUtils.getAppContext(context).getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).edit().putBoolean("guidePage", true).apply();
    }

    public static void setKeyUserIfDeleteFolderValue(Context context) {
        if (context == null) {
            return;
        }
        PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_folder", 3).apply();
    }

    public static void setKeyUserIfDeleteNoteValue(Context context) {
        if (context == null) {
            return;
        }
        PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_note", 3).apply();
    }

    public static void setKeyUserIfDeleteTagValue(Context context) {
        if (context == null) {
            return;
        }
        PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_tag", 3).apply();
    }

    public static void setKeyUserIfDeleteTodoValue(Context context) {
        if (context == null) {
            return;
        }
        PreferenceUtil.getCommonPreferences(context).edit().putInt("if_delete_todo", 3).apply();
    }

    /**
     * Deletes thumbnails whose names contain the given text anywhere, unlike deleteRelatedImages,
     * which matches only a prefix.
     */
    public static void deleteThumbImage(Context context, CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence) && context != null) {
            File[] listFiles = new File(context.getApplicationInfo().dataDir + "/thumbs/").listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (file.getName().contains(charSequence) && !file.delete()) {
                        HwNotePadLog.info("NotesUtils", "delete related image file failed");
                    }
                }
            }
            return;
        }
        HwNotePadLog.warn("NotesUtils", "deletethumbImage attachmentPrefix is null.");
    }

    public static boolean isActivityActive(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            return true;
        }
        HwNotePadLog.error("NotesUtils", "isActivityActive activity is null or is finished.");
        return false;
    }

    /**
     * Shows a long toast unless the previous one was less than 2000 ms ago, and returns the time
     * the caller must keep for the next call. Last 10000 and now 11500 give no toast and 10000;
     * now 12500 shows it and returns 12500. A lastShowTime of 0 always shows.
     */
    public static long showToastThrottled(Context context, long lastShowTime, CharSequence text) {
        if (context != null && text != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastShowTime != 0L && currentTimeMillis - lastShowTime < 2000L) {
                return lastShowTime;
            }
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            return currentTimeMillis;
        }
        return lastShowTime;
    }

    /**
     * Resolves name against dir canonically and requires the result to begin with dir's path plus
     * a separator. "a.pdf" passes, "../x" fails, and "" fails because it resolves to dir itself.
     * IO errors count as outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String dirPath = dir.getCanonicalPath();
            String path = new File(dir, name).getCanonicalPath();
            return path.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            HwNotePadLog.warn("NotesUtils", "isInsideDir IOException");
            return false;
        }
    }

    /**
     * Creates subDir under the application data dir; a failure is only logged.
     */
    private static void makeDataDir(Context context, String subDir) {
        if (context == null) {
            return;
        }
        File file = new File(context.getApplicationInfo().dataDir, subDir);
        if (!file.exists() && !file.mkdirs()) {
            HwNotePadLog.info("NotesUtils", "mk dir failed");
        }
    }

    /**
     * Active means added to an activity that exists and is not finishing.
     */
    public static boolean isFragmentActive(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                return true;
            }
            HwNotePadLog.error("NotesUtils", "isActivityActive activity is null or is finished.");
            return false;
        }
        HwNotePadLog.error("NotesUtils", "isActivityActive fragment is null or is not added.");
        return false;
    }

    /**
     * Same widths as getDisplayLength, but emoji code units count 4. The character that would pass
     * maxWidth stops the loop, so the result never goes over maxWidth.
     */
    public static CharSequence truncateToWidth(CharSequence text, int maxWidth) {
        if (text == null) {
            HwNotePadLog.info("NotesUtils", "charSequence is null");
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (charAt > 0 && charAt < 127) {
                width++;
            } else if (CalendarIntentHelper.isInvalidXmlChar(text.charAt(i))) {
                width += 4;
            } else {
                width += 2;
            }
            // Width is checked after adding each character. With maxWidth 3, "ab" plus a CJK
            // character reaches 4, so "ab" is returned.
            if (width <= maxWidth) {
                sb.append(text.charAt(i));
            } else {
                return sb;
            }
        }
        return sb;
    }

    /**
     * Decodes srcPath sampled to about width by height, writes it as a PNG thumbnail named
     * thumbName, and recycles the bitmap. It returns false when the thumbnail file already exists
     * or decoding fails, because saveThumbnailBitmap refuses both.
     */
    public static synchronized boolean generateThumbnail(Context context, String srcPath, String thumbName, int width, int height) {
        Bitmap bitmap = BitmapUtil.decodeSampledFromFileSupportWideColor(context, srcPath, width, height);
        boolean saved = saveThumbnailBitmap(getThumbFileByName(context, thumbName), bitmap);
        if (!saved) {
            HwNotePadLog.warn("NotesUtils", "save thumbnail Bitmap(" + thumbName + ") failed.");
        }
        HwNotePadLog.info("NotesUtils", "generateThumbnail-result = " + saved);
        if (bitmap != null) {
            bitmap.recycle();
            HwNotePadLog.warn("NotesUtils", "generateThumbnail recycle , listitemThumbBitmap --> null");
        }
        return saved;
    }

    public static boolean isAudioFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        // The extension test is case-sensitive, so clip.MP3 is not recognized.
        if (fileName.endsWith(".wav") || fileName.endsWith(".m4a") || fileName.endsWith(".amr") || fileName.endsWith(".mp3") || fileName.endsWith(".pcm") || fileName.endsWith(".flac") || fileName.endsWith(".wma") || fileName.endsWith(".aac") || fileName.endsWith(".3gp")) {
            return true;
        }
        return false;
    }

    /**
     * Negative or reversed bounds give "", and bounds past the end are clamped: ("hello", 2, 10)
     * gives "llo", and ("hello", 7, 9) gives "".
     */
    public static String safeSubstring(String text, int start, int end) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        if (start >= 0 && end >= 0 && start <= end) {
            if (start > length) {
                start = length;
            }
            if (end > length) {
                end = length;
            }
            return text.substring(start, end);
        }
        return "";
    }

    public static HwNotePadApplication getNotePadApplication(Context context) {
        if (context == null) {
            return null;
        }
        // The cast throws ClassCastException if the application object is of another class.
        return (HwNotePadApplication) context.getApplicationContext();
    }

    /**
     * Needs both the in-memory cloud switch from setCloudSwitchStatus and a logged-in account
     * according to LockedNoteHelper.
     */
    public static boolean isCloudStatusCanSync(Context context) {
        if (context == null) {
            HwNotePadLog.error("NotesUtils", "isCloudStatusCanSync context is null");
            return false;
        }
        return getCloudSwitchStatus() && LockedNoteHelper.hasHuaweiAccountLogin(context);
    }

    /**
     * Launches IMAGE_CAPTURE with the temp picture file as output, exposed through the app's
     * FileProvider authority. No camera app shows a toast, and an IllegalArgumentException from
     * getUriForFile returns false.
     */
    public static boolean takePhotoWithCamera(Fragment fragment, int requestCode) {
        try {
            if (FileUtils.getTempPictureFile(fragment) == null) {
                return false;
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", FileProvider.getUriForFile(fragment.getActivity(), "com.huawei.notepad", FileUtils.getTempPictureFile(fragment)));
            ActivityUtils.startFragmentActivityForResult(fragment, intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.Toast_EditNote_CamereUnable), Toast.LENGTH_LONG).show();
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
        }
        return false;
    }

    /**
     * Removes data3 from the note's data5 JSON, writes the reduced JSON back to the note, and
     * returns the old data3 with every "dirty":true changed to "dirty":false. It undoes
     * fillAttachmentsIntoData5, which puts attachment JSON into data3. The result is null when
     * there is no data5 or no data3.
     */
    public static String extractDataThree(Noteable noteable) {
        if (noteable == null || TextUtils.isEmpty(noteable.getData5())) {
            return null;
        }
        Data5Entrty data5Entrty = GsonUtil.fromJson(noteable.getData5(), Data5Entrty.class);
        if (data5Entrty != null && !TextUtils.isEmpty(data5Entrty.getData3())) {
            String data3 = data5Entrty.getData3();
            data5Entrty.setData3(null);
            noteable.setData5(GsonUtil.toJson(data5Entrty));
            if (data3 != null) {
                return data3.replaceAll("\"dirty\":true", "\"dirty\":false");
            }
            return data3;
        }
        return null;
    }

    /**
     * Also counts whitespace-only text, and a lone to-do marker as judged by isTodoMarker, as
     * empty.
     */
    public static boolean isEmptyContent(NoteData noteData, String text) {
        return TextUtils.isEmpty(text) || isTodoMarker(noteData, text) || TextUtils.isEmpty(text.replaceAll("\\s*", "").trim());
    }

    /**
     * Opens a file attachment: first the system preview, when its package is enabled and the type
     * is supported, then the VIEW intent through startActivitySafely, and when that returns false,
     * startActivityForResult with requestCode. Audio files are reported with code 4, other files
     * with 3.
     */
    public static void viewFileByType(Activity activity, File file, int requestCode) {
        if (activity == null) {
            HwNotePadLog.warn("NotesUtils", "viewImagesInGallery : context is null");
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(268468224);
            Uri uriForFile = FileProvider.getUriForFile(activity, "com.huawei.notepad", file);
            String fileTitle = FileUtils.stripModifiedTimeSuffix(file.getName());
            intent.setDataAndType(uriForFile, MediaFileEx.getMimeTypeForFile(file.getPath()));
            if (AttachmentUtils.isAudioFile(file.getPath())) {
                EventReporter.reportNoteClickAttachment(activity, 4);
            } else {
                EventReporter.reportNoteClickAttachment(activity, 3);
            }
            String mimeTypeForFile = MediaFileEx.getMimeTypeForFile(file.getPath());
            Boolean bool = Boolean.FALSE;
            if (!(isPackageEnabled(activity, "com.huawei.hwpreview") ? openPreviewIfSupported(activity, uriForFile, mimeTypeForFile, fileTitle) : bool) && !ActivityUtils.startActivitySafely(activity, intent)) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.warn("NotesUtils", "viewFileByType:can't open attachment.");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            HwNotePadLog.warn("NotesUtils", "viewFileByType SecurityException");
        }
    }

    /**
     * Stores the note's attachments with attachment_type above 0 as JSON in data3 of the data5
     * JSON. With no note UUID or no matching rows, data3 is set to null. Unparseable data5 or a
     * null context returns the input unchanged.
     */
    public static String fillAttachmentsIntoData5(Context context, String data5Json, String noteUuid) {
        if (context == null) {
            return data5Json;
        }
        AttachmentDataHelper attachmentDataHelper = AttachmentDataHelper.getInstance(context);
        Data5Entrty parseEntity = AsrUtils2.parseEntity(data5Json);
        if (parseEntity != null) {
            String attachmentsJson = null;
            if (noteUuid != null) {
                ArrayList<AttachmentNoteable> attachments = attachmentDataHelper.queryAttachments(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getAttachmentColumns(), " note_uuid = ?  and attachment_type >0", new String[]{noteUuid}, null);
                if (attachments.size() > 0) {
                    attachmentsJson = GsonUtil.toJson(attachments);
                }
            }
            parseEntity.setData3(attachmentsJson);
            data5Json = GsonUtil.toJson(parseEntity);
        }
        return data5Json;
    }

    /**
     * True when the device reports SMS but not voice capability. Missing flags count as true
     * through getBoolResource, so a device with neither flag is not SMS-only.
     */
    public static boolean isSmsOnlyDevice(Context context) {
        if (!getBoolResource(context, "config_voice_capable", "com.android.internal", "android") && getBoolResource(context, "config_sms_capable", "com.android.internal", "android")) {
            return true;
        }
        return false;
    }

    /**
     * Opens the image in the gallery app after granting read access to the gallery and one system
     * package. With an anchor view the launch uses a shared-element transition named
     * notepad_transition_name; without one it starts plainly. With no gallery package nothing is
     * launched.
     */
    public static void viewImagesInGallery(Activity activity, File file, int requestCode, View view) {
        if (activity == null) {
            HwNotePadLog.warn("NotesUtils", "viewImagesInGallery : context is null");
            return;
        }
        String galleryPackage = CalendarIntentHelper.getGalleryPackageName(activity);
        if (TextUtils.isEmpty(galleryPackage)) {
            HwNotePadLog.error("NotesUtils", "The gallery packageName is empty.");
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("view-as-uri-image", true);
            intent.putExtra("view_from_notepad", true);
            Uri uriForFile = FileProvider.getUriForFile(activity, "com.huawei.notepad", file);
            intent.setPackage(galleryPackage);
            activity.grantUriPermission(galleryPackage, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission("com.huawei.android.internal.app", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "image/*");
            IntentExEx.addHwFlags(intent, 16);
            EventReporter.reportNoteClickAttachment(activity, 2);
            // The transition name is also sent as an extra so the gallery can match the shared
            // element on its side.
            if (!Objects.isNull(view)) {
                intent.putExtra("notepad_to_photos_transition", "notepad_transition_name");
                activity.startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation(activity, view, "notepad_transition_name").toBundle());
                return;
            }
            HwNotePadLog.info("NotesUtils", "viewImagesInGallery from QuickNoteFragment");
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.warn("NotesUtils", "viewImagesInGallery:can't open attachment.");
        } catch (IllegalArgumentException e) {
            HwNotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
        } catch (SecurityException e) {
            HwNotePadLog.warn("NotesUtils", "Permission Denial: starting Intent");
        }
    }

    /**
     * makeDataDir runs before the null check but ignores a null context itself, so null simply
     * returns null.
     */
    public static File getRecordDir(Context context) {
        makeDataDir(context, "/record/");
        if (context == null) {
            return null;
        }
        return new File(context.getApplicationInfo().dataDir, "/record/");
    }

    public static boolean isDeviceUsingRtl(Context context) {
        if (context == null) {
            HwNotePadLog.warn("NotesUtils", "isDeviceUsingRtlLanguage, context is null, return false");
            return false;
        }
        return context.getResources().getBoolean(R.bool.device_using_ldrtl);
    }

    /**
     * Tries the player packages in the order for the build's region and launches the fullscreen
     * player activity of the first enabled one. An exception moves on to the next package; when
     * none launches, the file goes to viewFileByType.
     */
    public static void viewVideoFile(Activity activity, File file, int requestCode) {
        String[] packages;
        if (activity == null) {
            HwNotePadLog.warn("NotesUtils", "viewImagesInGallery : context is null");
            return;
        }
        if (RemindUtils.isMainlandBuildVersion()) {
            packages = mainlandVideoPackages.clone();
        } else {
            packages = overseasVideoPackages.clone();
        }
        for (String packageName : packages) {
            try {
                if (BaseApplication.isAppEnabled(activity, packageName)) {
                    Uri uriForFile = FileProvider.getUriForFile(activity, "com.huawei.notepad", file);
                    ComponentName componentName = new ComponentName(packageName, "com.huawei.hwvplayer.service.player.FullscreenActivity");
                    Intent component = new Intent("android.intent.action.VIEW").setDataAndType(uriForFile, "video/*").setComponent(componentName);
                    IntentExEx.addHwFlags(component, 16);
                    activity.grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.grantUriPermission("com.huawei.android.internal.app", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    component.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    EventReporter.reportNoteClickAttachment(activity, 5);
                    // If startActivitySafely returns false, startActivityForResult is tried, as in
                    // viewFileByType; either way the loop ends here.
                    if (!ActivityUtils.startActivitySafely(activity, component)) {
                        activity.startActivityForResult(component, requestCode);
                    }
                    return;
                }
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.warn("NotesUtils", "viewImagesInGallery:can't open attachment.");
            } catch (IllegalArgumentException e) {
                HwNotePadLog.warn("NotesUtils", "maybe Failed to find configured root that contains");
            } catch (SecurityException e) {
                HwNotePadLog.warn("NotesUtils", "Permission Denial: starting Intent");
            }
        }
        viewFileByType(activity, file, requestCode);
    }

    /**
     * Runs on the thread pool to insert pasted or picked URIs and texts into the editor. Each URI
     * is checked against storage, count and size limits, then copied or resized and handed to the
     * NoteManager callback on the caller's Handler. Errors post a toast and the finish message
     * instead.
     */
    static class InsertAttachRunnable implements Runnable {
        private Context context;
        private AttachParams insertData;

        InsertAttachRunnable(Context context, AttachParams attachParams) {
            this.context = context;
            this.insertData = attachParams;
        }

        /**
         * Reports event 606 with the note UUID, attachment counts by kind and the result code, but
         * only when the params ask for reporting.
         */
        private void reportInsertResult(int i) {
            AttachParams params = this.insertData;
            if (params != null && params.isNeedReport()) {
                Context context = this.context;
                AttachParams attachParams = this.insertData;
                if (context != null && attachParams != null) {
                    LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("uuid", attachParams.getNoteUuid());
                    linkedHashMap.put("number", attachParams.getNumber());
                    linkedHashMap.put("picNum", attachParams.getPicNum());
                    linkedHashMap.put("audioNum", attachParams.getAudioNum());
                    linkedHashMap.put("fileNum", attachParams.getFileNum());
                    linkedHashMap.put("videoNum", attachParams.getVideoNum());
                    linkedHashMap.put("result", i);
                    NotePadUtils.reportOnceEventWithMap(context, 606, linkedHashMap);
                } else {
                    HwNotePadLog.warn("NotePadReporter", "reporterInsertAttachment error");
                }
                return;
            }
            HwNotePadLog.info("NotesUtils", "reportInsert data error");
        }

        /**
         * Posts to the caller's Handler a toast for codes 1 to 8, followed by the report and the
         * finish message. Other codes, such as -1, show no toast but still report and finish.
         * Without a Handler nothing happens.
         */
        private void showInsertError(int i) {
            if (this.insertData.getHandler() != null) {
                this.insertData.getHandler().post(() -> {
                    switch (i) {
                        case 1:
                            ToastUtil.getInstance().showToastWithText(this.context, this.context.getResources().getString(R.string.attachment_size_exceed, "200 MB"));
                            break;
                        case 2:
                            ToastUtil.getInstance().showToastWithText(this.context, this.context.getResources().getString(R.string.attachment_total_size_exceed, "1 GB"));
                            break;
                        case 3:
                            // The limits in the messages, 200 MB, 1 GB and 50, match the checks in
                            // run().
                            String string = this.context.getResources().getString(R.string.attachment_total_num_exceed, Integer.valueOf(50));
                            ToastUtil.getInstance().showToastWithText(this.context, string);
                            break;
                        case 4:
                            ToastUtil.getInstance().showToastWithResId(this.context, R.string.Toast_EditNote_FullStorage_344);
                            break;
                        case 5:
                            ToastUtil.getInstance().showToastWithResId(this.context, R.string.notepad_image_no_support);
                            break;
                        case 6:
                            ToastUtil.getInstance().showToastWithResId(this.context, R.string.attachment_name_length_exceed);
                            break;
                        case 7:
                            ToastUtil.getInstance().showToastWithResId(this.context, R.string.attachment_not_exist);
                            break;
                        case 8:
                            ToastUtil.getInstance().showToastWithResId(this.context, R.string.some_attachment_not_exist);
                            break;
                        default:
                            break;
                    }
                    reportInsertResult(i);
                    this.insertData.getHandler().sendEmptyMessage(this.insertData.getFinishWhat());
                });
            }
        }

        private void showImageNotAvailableToast(Context context) {
            if (context != null) {
                Toast.makeText(context, R.string.Toast_EditNote_PictureNotAvailable, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void run() {
            // Null params end the task without posting anything.
            AttachParams params = this.insertData;
            if (params == null) {
                return;
            }
            ArrayList<Uri> uris = params.getPasteUris();
            ArrayList<String> texts = this.insertData.getTexts();
            int textTotal = 0;
            int uriCount = uris == null ? 0 : uris.size();
            int textCount = texts == null ? 0 : texts.size();
            // Texts with no URIs are joined with line separators and inserted as one block on the
            // Handler's thread, so ["a","b"] becomes a, a line break, then b.
            if (uriCount == 0 && textCount != 0) {
                if (texts != null) {
                    textTotal = texts.size();
                }
                if (this.insertData.getHandler() != null && this.insertData.getCallback() != null) {
                    int total = textTotal;
                    ArrayList<String> textList = texts;
                    this.insertData.getHandler().post(() -> {
                        String text = "";
                        for (int k = 0; k < total; k++) {
                            text = text + textList.get(k);
                            if (k < total - 1) {
                                text = text + System.lineSeparator();
                            }
                        }
                        ((NoteManager) this.insertData.getCallback()).insertText(text);
                    });
                }
                return;
            }
            // Starts from the note's existing images and other attachments, so the limit of 50
            // covers the whole note.
            int imageCount = ((NoteManager) this.insertData.getCallback()).getImageCount();
            int attachCount = ((NoteManager) this.insertData.getCallback()).getOtherAttachCount() + imageCount;
            long totalSize = this.insertData.getTotalAttachSize();
            // Counted before the loop so a size-0 URI can report either the single-missing or the
            // several-missing message.
            int missingCount = uris != null
                    ? uris.stream().filter(item -> FileUtils.getUriFileSize(this.context, item) == 0L).collect(Collectors.toList()).size()
                    : 0;
            for (int index = 0; index < uriCount; index++) {
                // When free storage is below 209715200 bytes (200 MiB), each URI checked reports
                // code 4 and is skipped.
                if (FileUtils.isStorageBelow(this.context, 209715200)) {
                    HwNotePadLog.warn("NotesUtils", "InsertAttachRunnable -> storage is full");
                    showInsertError(4);
                    continue;
                }
                Uri uri = uris.get(index);
                String originPath = NotesUtils.getOriginPath(this.context, uri);
                if (originPath == null) {
                    HwNotePadLog.error("NotesUtils", "InsertAttachRunnable -> originPath is null");
                    showInsertError(-1);
                    continue;
                }
                long fileSize = FileUtils.getUriFileSize(this.context, uri);
                int newCount = attachCount + 1;
                int errorCode;
                // The first failing check sets the code: a count over 50 gives 3; a size over
                // 200000 units of 1000 bytes gives 1; a running total over 1000000 units gives 2;
                // a name of 150 bytes or more gives 6; size 0 gives 7, or 8 when more than one URI
                // is empty. totalSize 900000 plus a 150000-unit file reaches 1050000 and gives 2.
                if (newCount > 50) {
                    HwNotePadLog.warn("NotesUtils", "inserted file is over count");
                    errorCode = 3;
                } else {
                    long sizeKb = fileSize / 1000L;
                    if (sizeKb > 200000L) {
                        errorCode = 1;
                        HwNotePadLog.warn("NotesUtils", "inserted file is over single size");
                    } else {
                        HwNotePadLog.info("NotesUtils", "attachmentCount:" + attachCount + ",totalsize:" + (fileSize + totalSize));
                        if (sizeKb + totalSize > 1000000L) {
                            HwNotePadLog.warn("NotesUtils", "inserted file is over total size");
                            errorCode = 2;
                        } else {
                            int lastIndexOf = originPath.lastIndexOf(File.separator);
                            boolean nameValid;
                            if (lastIndexOf > 0) {
                                // Name length is measured in bytes of the default charset, so
                                // multibyte names reach the limit sooner. A path with no separator
                                // after position 0 fails.
                                nameValid = originPath.substring(lastIndexOf + 1).getBytes(Charset.defaultCharset()).length < 150;
                            } else {
                                nameValid = false;
                            }
                            if (!nameValid) {
                                HwNotePadLog.warn("NotesUtils", "inserted file's name is over length");
                                errorCode = 6;
                            } else if (fileSize == 0L) {
                                HwNotePadLog.warn("NotesUtils", "inserted file does not exist");
                                if (missingCount > 1) {
                                    errorCode = 8;
                                } else {
                                    errorCode = 7;
                                }
                            } else {
                                errorCode = 0;
                            }
                        }
                    }
                }
                if (errorCode != 0) {
                    showInsertError(errorCode);
                    continue;
                }
                HwNotePadLog.info("NotesUtils", "InsertAttachRunnable is OK");
                // Files that are not images are copied into the note's attachment folder; images
                // take the resize branch below.
                if (!AttachmentUtils.isImageFile(uri.toString()) && !AttachmentUtils.isImageFile(originPath)) {
                    String noteUuid = this.insertData.getNoteUuid();
                    String savePath = FileUtils.getCopyTitle(uri, originPath, noteUuid, this.insertData.getSaveType());
                    // Paths from the email app's file provider are URL-decoded as UTF-8 before
                    // use; a decoding failure keeps the path as it was.
                    if (TextUtils.equals("com.android.email.fileprovider", uri.getAuthority())) {
                        try {
                            savePath = URLDecoder.decode(savePath, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            HwNotePadLog.info("NotesUtils", "UnsupportedEncodingException.");
                        }
                    }
                    if (TextUtils.isEmpty(savePath)) {
                        showInsertError(-1);
                        HwNotePadLog.error("NotesUtils", "attachSavePath is empty.");
                    } else if (!NotesUtils.isInsideDir(NotesUtils.getAttachmentDir(this.context, noteUuid), savePath)) {
                        showInsertError(-1);
                        HwNotePadLog.error("NotesUtils", "attachSavePath is outside the attachment dir.");
                    } else {
                        File file = new File(NotesUtils.getAttachmentDir(this.context, noteUuid), savePath);
                        // getOriginPath can return a cache path that does not exist. Only an
                        // existing path leads to the stream copy here; otherwise
                        // AnimationUtils.writeFileByUri writes the file.
                        if (CommonUtils.fileExists(originPath)) {
                            Context context = this.context;
                            if (context != null) {
                                HwNotePadLog.info("HAF_FileUtils", CommonUtils.appendFileName(file, new StringBuilder("copy: from uri to ")));
                                FileOutputStream outputStream = null;
                                InputStream inputStream = null;
                                try {
                                    inputStream = context.getContentResolver().openInputStream(uri);
                                    if (inputStream != null) {
                                        outputStream = new FileOutputStream(file);
                                        byte[] buffer = new byte[1024];
                                        while (true) {
                                            int read = inputStream.read(buffer);
                                            if (read == -1) {
                                                break;
                                            }
                                            outputStream.write(buffer, 0, read);
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    HwNotePadLog.warn("HAF_FileUtils", "copy : file not found error");
                                } catch (IOException e) {
                                    HwNotePadLog.warn("HAF_FileUtils", "copy : io error");
                                } catch (IllegalArgumentException e) {
                                    HwNotePadLog.warn("HAF_FileUtils", "copy : file illegal argument error");
                                } finally {
                                    AppUtils.closeQuietly(inputStream);
                                    AppUtils.closeQuietly(outputStream);
                                }
                            } else {
                                HwNotePadLog.warn("HAF_FileUtils", "copy context or uri or destPath is null");
                            }
                        } else {
                            AnimationUtils.writeFileByUri(uri, file, this.context);
                        }
                        // The canonical form is preferred; if it cannot be resolved, the plain
                        // path is posted instead.
                        String path = file.getPath();
                        try {
                            path = file.getCanonicalPath();
                        } catch (IOException e) {
                            HwNotePadLog.warn("NotesUtils", "handleFileUri IOException");
                        }
                        // setInserting runs on this worker thread before the post, so the editor
                        // is marked busy before the insert runs on the Handler.
                        if (this.insertData.getHandler() != null && this.insertData.getCallback() != null) {
                            ((NoteManager) this.insertData.getCallback()).setInserting(1, true);
                            String finalPath = path;
                            this.insertData.getHandler().post(() -> {
                                EditorCallback editor = this.insertData.getCallback();
                                AttachParams attachParams = this.insertData;
                                ((NoteManager) editor).insertFileAttach(attachParams, uri, finalPath);
                                this.insertData.getHandler().sendEmptyMessage(this.insertData.getFinishWhat());
                            });
                        }
                        // Runs right after the post on the worker thread, not after the editor has
                        // finished inserting.
                        FileUtils.refreshFile(path, this.context);
                    }
                } else {
                    // Images repeat getImageBean's HEIC handling: a missing path shows the
                    // unavailable toast and reports -1.
                    String heicPath = NotesUtils.getNewHeicPath(this.context, uri, "/heic/");
                    if (TextUtils.isEmpty(heicPath)) {
                        HwNotePadLog.error("NotesUtils", "The image path is null");
                        showImageNotAvailableToast(this.context);
                        showInsertError(-1);
                    } else {
                        File file = new File(heicPath);
                        String imageOriginPath = NotesUtils.getOriginPath(this.context, uri);
                        ImageInfo imageInfo;
                        if (AnimationUtils.isHeicFile(imageOriginPath)) {
                            HwNotePadLog.info("NotesUtils", "isHeifFormatImage");
                            int convertResult;
                            try {
                                convertResult = AnimationUtils.convertHeicToJpg(imageOriginPath, heicPath, uri);
                            } catch (IOException e) {
                                HwNotePadLog.error("NotesUtils", "IOException");
                                convertResult = -1;
                            }
                            if (convertResult == 0) {
                                imageInfo = new ImageInfo(this.context, Uri.fromFile(file));
                            } else {
                                imageInfo = new ImageInfo(this.context, uri);
                            }
                        } else {
                            imageInfo = new ImageInfo(this.context, uri);
                        }
                        // Unsupported images get the dialog through the Handler as well as the -1
                        // report.
                        if (!NotesUtils.isSupportedImage(imageInfo)) {
                            Context context = this.context;
                            Handler handler = this.insertData.getHandler();
                            if (context != null && handler != null) {
                                handler.post(new UnsupportedPicDialogTask(context));
                            }
                            showInsertError(-1);
                        } else {
                            // bytes may be EMPTY_BYTES after a failed resize. The posted task then
                            // shows the insert-failed toast but still calls insertImageAttach.
                            byte[] bytes = NotesUtils.getResizedImageBytes(this.context, imageInfo, imageInfo.getUri());
                            int[] size = new int[2];
                            NotesUtils.readImageBounds(bytes, size);
                            String text;
                            // When texts are present, they are matched to URIs by index.
                            if (texts != null && texts.size() > 0) {
                                text = texts.get(index);
                            } else {
                                text = "";
                            }
                            Uri imageUri = imageInfo.getUri();
                            // The same busy flag and Handler post as the file branch, carrying the
                            // resized bytes and their bounds.
                            if (this.insertData.getHandler() != null && this.insertData.getCallback() != null) {
                                ((NoteManager) this.insertData.getCallback()).setInserting(1, true);
                                this.insertData.getHandler().post(() -> {
                                    if (bytes != null && bytes.length == 0) {
                                        Toast.makeText(this.context, R.string.Dialog_NoteDetail_InsertImage_fail, Toast.LENGTH_SHORT).show();
                                    }
                                    if (bytes == null) {
                                        HwNotePadLog.error("NotesUtils", "The bytes is null");
                                    }
                                    EditorCallback editor = this.insertData.getCallback();
                                    AttachParams attachParams = this.insertData;
                                    ((NoteManager) editor).insertImageAttach(bytes, size, attachParams, text, imageUri);
                                    this.insertData.getHandler().sendEmptyMessage(this.insertData.getFinishWhat());
                                });
                            }
                            FileUtils.refreshFile(file, this.context);
                        }
                    }
                }
                // Only URIs that passed the checks get here. The running totals move forward so
                // the next URI's count and size checks include this one.
                reportInsertResult(0);
                // totalSize is kept in units of 1000 bytes, the same unit as sizeKb above.
                totalSize = fileSize / 1000L + totalSize;
                attachCount = newCount;
            }
        }
    }
}
