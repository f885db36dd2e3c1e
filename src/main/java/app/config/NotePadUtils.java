/*
 * Static helpers shared across the app: building record file paths, converting between hex and
 * bytes, hashing with SHA-256, formatting and sending event reports, setting window bar flags and
 * colours, turning content URIs into file paths, reading XML resources and shared preferences,
 * checking analytics parameters, and pruning log folders. The class holds no instance state; every
 * method is static, and the only shared values are the private constants. Event reports all end in
 * reportHiEvent. Log pruning in deleteOldLogFiles falls back to deleteRecursively. getPathFromUri
 * hands its queries to getDataColumn.
 */
package app.config;

import app.common.util.AbilityInfo;
import app.common.util.FreeInstallManager;
import compat.harmony.ability.adapter.install.InstallTask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.common.util2.CommonUtils;
import app.ipc.bd.FallbackEventReporter;

import analytics.sdk.core.store.AnalyticsManager;
import core.app.analytics.crypto.digest.DigestCallback;
import base.core.framework.log.HiLog;

import com.huawei.android.app.HiViewEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.hianalytics.log.f.a$a;
import com.huawei.hianalytics.util.HexUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.notepad.color.ColorResources;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.FaqRefectUtils;
import com.huawei.phoneservice.feedbackcommon.utils.n;
import com.huawei.phoneservice.feedbackcommon.utils.t;
import com.huawei.secure.android.common.ssl.util.e_2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.HwNotePadLog;
public abstract class NotePadUtils {
    /**
     * Size cap in bytes, equal to 1.8 × 1,048,576 = 1,887,436.8. It is a double, so long file
     * lengths and running totals are widened before they are compared with it.
     */
    private static final double LOG_FILE_MAX_SIZE = 1.8874368E06;
    /**
     * First part of the name built by getPreferenceName; the preference name, an underscore and
     * the package name follow it.
     */
    private static final String PRE_FILE_NAME = "hianalytics_";
    /**
     * Prefix for the log preferences file; getLogSharedPreferences appends the package name to it.
     */
    private static final String SOTWARE_NAME = "hianalytics_log_";
    private static final String TAG = "HianalyticsSDK";
    /**
     * Each of these four messages is a prefix; the checking methods append the parameter name
     * before logging.
     */
    private static final String VAL_CHECK_EXCEPTION = "checkString() Failure of parameter length check! Parameter:";
    private static final String VAL_IS_NULL_EXCEPTION = "checkString() Parameter is null! Parameter:";
    private static final String VAL_MATCHES_EXCEPTION = "checkString() Parameter verification failure! Parameter:";
    private static final String VAL_NULL_CHECK = "checkString() Parameter is empty : ";

    /**
     * Null is ignored. An IOException from close is logged and swallowed, so a call inside a
     * finally block cannot replace an exception that is already propagating.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e("IOUtil", "closeSecure IOException");
            }
        }
    }

    /**
     * Example: speechMode "en", fileType ".m4a" at 1700000000000 ms gives
     * "1700000000000_quicknote_record_en.m4a". fileType is appended as given, so the caller must
     * include the dot. An empty or null mode is replaced by a random UUID with each '-' turned
     * into '$'.
     */
    public static String generateRecordFileName(String speechMode, String fileType) {
        if (TextUtils.isEmpty(speechMode)) {
            speechMode = UUID.randomUUID().toString().replace("-", "$");
        }
        return System.currentTimeMillis() + "_quicknote_record_" + speechMode + fileType;
    }

    /**
     * Trims the input and wraps it in double quotes, so "  hi " becomes "\"hi\"" and null or empty
     * becomes "\"\"". Quotes inside the text are not escaped. Locale.ROOT keeps the output
     * independent of the device locale.
     */
    public static String wrapInQuotes(String originalStr) {
        return String.format(Locale.ROOT, "\"%s\"", TextUtils.isEmpty(originalStr) ? "" : originalStr.trim());
    }

    /**
     * Returns null when the directory cannot be created or its canonical path cannot be resolved.
     * With a null context the directory string is empty, and new File("") neither exists nor can
     * be made, so the result is null.
     */
    public static String createRecordFilePath(Context context, String speechMode, String fileType) {
        String path = getRecordDirectory(context);
        File dir = new File(path);
        // mkdir creates only the last level, so this depends on the app's data directory already
        // existing.
        if (!dir.exists() && !dir.mkdir()) {
            HwNotePadLog.error("AudioFileUtils", "mkdir error");
            return null;
        }
        try {
            // The canonical form drops the trailing slash from "/record/", so a separator has to
            // be added before the file name.
            String realPath = dir.getCanonicalPath();
            return realPath + File.separator + generateRecordFileName(speechMode, fileType);
        } catch (IOException e) {
            HwNotePadLog.error("AudioFileUtils", "Exception while getCanonicalPath of app.cache");
            return null;
        }
    }

    public static String getRecordDirectory(Context context) {
        // Gives the app's data directory followed by "/record/", or "" for a null context.
        return context == null ? "" : CommonUtils.appendTwoStrings(new StringBuilder(), context.getApplicationInfo().dataDir, "/record/");
    }

    /**
     * Decodes two characters per byte. With an odd length the last character is ignored, because
     * the length is divided by 2 with truncation. On an invalid character the exception is logged,
     * and the array comes back with the bytes decoded so far; the remaining bytes stay zero.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return new byte[0];
        }
        String upperHex = hexString.toUpperCase(Locale.ENGLISH);
        int length = upperHex.length() / 2;
        byte[] byteArray = new byte[length];
        try {
            byte[] byteHexString = upperHex.getBytes("UTF-8");
            for (int i = 0; i < length; i++) {
                // Each character is parsed alone through Byte.decode("0x" + c) and shifted into
                // the high nibble. For "1A", the high value is 1 << 4 = 16, XOR with 10 gives 26 =
                // 0x1A. For "F0", 15 << 4 = 240 is cast to the byte -16.
                byte byteRight = (byte) (Byte.decode("0x" + new String(new byte[]{byteHexString[i * 2]}, "UTF-8")).byteValue() << 4);
                byteArray[i] = (byte) (byteRight ^ Byte.decode("0x" + new String(new byte[]{byteHexString[(i * 2) + 1]}, "UTF-8")).byteValue());
            }
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            com.huawei.secure.android.common.a.c.a_2.a("HexUtil", CommonUtils.newBuilderFrom("hex string 2 byte array exception : ").append(e.getMessage()).toString());
        }
        return byteArray;
    }

    public static boolean isDeviceProvisioned(Context context) {
        if (context == null) {
            return false;
        }
        // False for a null context. Otherwise the result is the negation of whether the global
        // "device_provisioned" setting equals 1, and an unset value reads as 0.
        return !(Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) == 1);
    }

    public static boolean hasRequestBody(String method) {
        // Only the exact upper-case strings "GET" and "HEAD" give false. "get" gives true, and a
        // null method throws a NullPointerException at equals.
        return (method.equals("GET") || method.equals("HEAD")) ? false : true;
    }

    /**
     * Central sink for every reportOnceEvent* method. A null context only logs, and a null or
     * empty payload is normalised to "". Below BuildEx SDK level 25, and whenever the extension
     * API is unavailable at runtime, the event goes to FallbackEventReporter with the original id.
     */
    public static void reportHiEvent(Context context, int eventId, String jsonStr) {
        if (context == null) {
            HwNotePadLog.warn("NotePadNewReporter", "reportHiEventByContext context is null");
            return;
        }
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = "";
        }
        if (BuildEx.VERSION.EMUI_SDK_INT < 25) {
            FallbackEventReporter.report(context, eventId, jsonStr);
            return;
        }
        // The extension API takes an offset id: eventId 12 becomes 990710012. The fallback calls
        // still receive the unshifted eventId.
        int hiViewEventId = eventId + 990710000;
        try {
            HiViewEx.report(HiViewEx.byContent(hiViewEventId, BaseApplication.getAppContext(), jsonStr));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            FallbackEventReporter.report(context, eventId, jsonStr);
        }
    }

    /**
     * Sends the event with an empty payload, so only its occurrence is counted.
     */
    public static void reportOnceEventCount(Context context, int eventId) {
        if (context == null) {
            HwNotePadLog.warn("NotePadNewReporter", "reportOnceEventCount error");
        } else {
            reportHiEvent(context, eventId, "");
        }
    }

    /**
     * Builds a brace-wrapped payload from the map and passes it to reportHiEvent. Keys are left
     * unquoted, String values are quoted through wrapInQuotes, and other values are written with
     * their toString. The map must not be null, because isEmpty is called on it directly.
     */
    public static void reportOnceEventWithMap(Context context, int eventId, HashMap<String, Object> map) {
        if (context == null) {
            HwNotePadLog.warn("NotePadNewReporter", "reportOnceEventWithMap error");
            return;
        }
        if (map.isEmpty()) {
            HwNotePadLog.warn("NotePadNewReporter", "reportOnceEventWithMap map is null");
            return;
        }
        StringBuilder jsonStr = new StringBuilder().append("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with an empty key or a null value are skipped, and so are empty String
            // values (the continue below). Example: {count=3, mode="voice"} gives
            // {count:3,mode:"voice"}, in HashMap iteration order.
            if (!TextUtils.isEmpty(key) && value != null) {
                if (value instanceof String) {
                    String valueStr = (String) value;
                    if (TextUtils.isEmpty(valueStr)) {
                        continue;
                    } else {
                        jsonStr.append(key);
                        jsonStr.append(":");
                        jsonStr.append(wrapInQuotes(valueStr));
                    }
                } else {
                    jsonStr.append(key);
                    jsonStr.append(":");
                    jsonStr.append(value);
                }
                jsonStr.append(",");
            }
        }
        // A length of 1 means only "{" was written, because every entry was skipped, so nothing is
        // reported.
        if (jsonStr.length() <= 1) {
            HwNotePadLog.warn("NotePadNewReporter", "reportOnceEventWithMap map is null");
            return;
        }
        // Every kept entry ends with a comma, so the last character is always that comma; it is
        // removed before the closing brace.
        jsonStr.deleteCharAt(jsonStr.length() - 1);
        jsonStr.append("}");
        HwNotePadLog.info("NotePadNewReporter", CommonUtils.newBuilderFrom("map to str ").append(jsonStr.toString()).toString());
        reportHiEvent(context, eventId, jsonStr.toString());
    }

    public static void reportOnceEventWithMsg(Context context, int eventId, String msg) {
        if (context == null) {
            HwNotePadLog.warn("NotePadNewReporter", "reportOnceEventWithMsg error");
        } else {
            reportHiEvent(context, eventId, msg);
        }
    }

    /**
     * The key is written without quotes: key "type" with value 2 gives "{type:2}".
     */
    public static void reportOnceEventWithIntValue(Context context, int eventId, String key, int intValue) {
        if (context == null) {
            HwNotePadLog.warn("NotePadNewReporter", "reportOnceEventWithIntValue error");
        } else {
            reportHiEvent(context, eventId, "{" + key + ":" + intValue + "}");
        }
    }

    /**
     * Computes 1 << (bit width of value-1). For 5: 4 has 29 leading zeros, 32-29 = 3, result 8. An
     * exact power such as 8 stays 8, and 1 gives 1 << 0 = 1. For 0, value-1 is -1 with no leading
     * zeros, and the shift by 32 wraps to 0, giving 1. Inputs above 2^30 give Integer.MIN_VALUE.
     */
    public static int roundUpToPowerOfTwo(int value) {
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }

    /**
     * A null activity is ignored. The light branch chooses a visibility value by orientation and
     * returns without touching FLAG_TRANSLUCENT_STATUS. Only the other branch clears that flag
     * before setting its value.
     */
    public static void setSystemUiFlags(Activity activity, boolean isLightUi) {
        if (activity == null) {
            return;
        }
        if (isLightUi) {
            if (DeviceUtil.isLandscape(activity)) {
                activity.getWindow().getDecorView().setSystemUiVisibility(1280);
                return;
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(1792);
                return;
            }
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().getDecorView().setSystemUiVisibility(3328);
    }

    /**
     * The activity must not be null. The translucent status flag is always added. Landscape phones
     * get colour 0 (fully transparent ARGB) on the navigation bar; all other devices get the
     * sub-background colour.
     */
    public static void setTransparentNavigationBar(Activity targetActivity) {
        Window window = targetActivity.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (DeviceUtil.isLandscapePhone(targetActivity)) {
            window.getDecorView().setSystemUiVisibility(3840);
            window.setNavigationBarColor(0);
        } else {
            window.getDecorView().setSystemUiVisibility(3328);
            window.setNavigationBarColor(ContextCompat.getColor(targetActivity, ColorResources.emui_color_subbg));
        }
    }

    /**
     * On a tablet in split-screen mode the status bar is only made translucent and keeps its
     * colour. Elsewhere the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
     * added; the window needs both before setStatusBarColor takes effect.
     */
    public static void setTransparentStatusBar(Activity targetActivity, boolean transparentColorStyle) {
        Window window = targetActivity.getWindow();
        if (window == null) {
            return;
        }
        if (DeviceUtil.isTablet(targetActivity) && DeviceUtil.isInSplitScreenMode(targetActivity)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (transparentColorStyle) {
            window.setStatusBarColor(0);
        } else {
            window.setStatusBarColor(ContextCompat.getColor(targetActivity, ColorResources.emui_color_subbg));
        }
    }

    /**
     * Turns the window's wide colour gamut mode on or off, for screens (such as the map) that
     * draw in the default colour space although their base activity enables wide colour.
     */
    public static void setWideColorEnabled(Activity activity, boolean enabled) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Window.setColorMode exists from API level 26, so callers on older platforms would not
        // find the method.
        window.setColorMode(enabled ? ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT : ActivityInfo.COLOR_MODE_DEFAULT);
    }

    /**
     * Both bars get the same fragment background colour. Activity.getColor and Resources.getColor
     * resolve the same resource id, so the two colours match.
     */
    public static void setBarColorsToBackground(Activity activity) {
        activity.getWindow().setNavigationBarColor(activity.getColor(ColorResources.notepad_fragment_background_color));
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(ColorResources.notepad_fragment_background_color));
    }

    /**
     * When the extras set INSTALL_ON_DEMAND, a copy of the intent gets extra flags and is handed
     * to an InstallTask on a new thread, and the method returns without waiting. Copying leaves
     * the caller's intent unchanged. In every other case the ability is started directly on the
     * calling thread.
     */
    public static void startIntentOnDemand(Context context, Intent intent) {
        FreeInstallManager freeInstallManager = FreeInstallManager.instance;
        if (intent.getExtras() != null && intent.getExtras().getBoolean("ohos.extra.param.key.INSTALL_ON_DEMAND")) {
            Intent intentOnDemand = new Intent(intent);
            intentOnDemand.addFlags(2048);
            if (intent.getExtras().getBoolean("ohos.extra.param.key.INSTALL_WITH_BACKGROUND")) {
                intentOnDemand.addFlags(Integer.MIN_VALUE);
            }
            Thread handler = new Thread(new InstallTask(freeInstallManager, intentOnDemand, context, -1));
            // Without this handler, an exception inside the install task would go to the thread's
            // default uncaught-exception handling.
            handler.setUncaughtExceptionHandler(new FreeInstallManager.UncaughtHandler());
            handler.start();
            return;
        }
        freeInstallManager.startAbility(context, intent, false, -1, AbilityInfo.AbilityType.UNKNOWN);
    }

    /**
     * Rethrows VirtualMachineError (such as OutOfMemoryError), ThreadDeath and LinkageError, and
     * returns normally for any other throwable. Code that catches Throwable can call this first so
     * that these still propagate.
     */
    public static void rethrowIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw ((VirtualMachineError) t);
        }
        if (t instanceof ThreadDeath) {
            throw ((ThreadDeath) t);
        }
        if (t instanceof LinkageError) {
            throw ((LinkageError) t);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Context context, Uri uri) {
        Uri mediaPlayUri;
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }
        // The document id has the form "volume:relative path". "primary:DCIM/a.jpg" becomes the
        // external storage directory + "/DCIM/a.jpg". Other volumes give null, and an id without a
        // colon would fail at split[1].
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String type = split[0];
            if ("primary".equalsIgnoreCase(type)) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            String id = DocumentsContract.getDocumentId(uri);
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(Long.parseLong(id)).longValue());
            return getDataColumn(context, contentUri, null, null);
        }
        if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return null;
        }
        // Media ids look like "image:42". The prefix picks the MediaStore table, and the number
        // after the colon is bound to the "_id=?" selection.
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        String type = split[0];
        if ("image".equals(type)) {
            mediaPlayUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
            mediaPlayUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
            mediaPlayUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            return null;
        }
        // If the media type is not image, video or audio, null is returned without a query.
        return getDataColumn(context, mediaPlayUri, "_id=?", new String[]{split[1]});
    }

    /**
     * Finds the XML resource called fileName in this package. It returns the value of the first
     * attribute of the first <string> element whose first attribute name equals key: key "appid"
     * on <string appid="123"/> gives "123". Returns "" when nothing matches or parsing fails.
     */
    public static String getValueFromXmlResource(Context context, String key, String fileName) {
        Resources resources = context.getResources();
        FaqRefectUtils.ResType resTypeXml = FaqRefectUtils.ResType.RES_TYPE_XML;
        int id = 0;
        try {
            // If the lookup throws, id stays 0 and the exception is only logged.
            id = context.getResources().getIdentifier(fileName, resTypeXml.toString(), context.getPackageName());
        } catch (Exception e) {
            Logger.e("XmlUtil", e);
        }
        XmlResourceParser parser = resources.getXml(id);
        if (parser == null) {
            return "";
        }
        String exceptionMsg = "getValueByAttributeName Exception";
        try {
            try {
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String elementName = parser.getName();
                        // Only attribute index 0 is examined, so a matching attribute in any other
                        // position is never found.
                        if (key.equals(parser.getAttributeName(0)) && "string".equals(elementName)) {
                            return parser.getAttributeValue(0);
                        }
                    }
                    eventType = parser.next();
                }
                // The whole document was scanned without a match.
                return "";
            } catch (XmlPullParserException e) {
                exceptionMsg = "getValueByAttributeName XmlPullParserException ";
            } catch (IOException e) {
                exceptionMsg = "getValueByAttributeName IOException";
            } catch (Exception e) {
                // other failures keep the generic message
            }
            Logger.e("XmlUtil", exceptionMsg);
            return "";
        } finally {
            // Runs after the early return at a match as well, so the parser is closed on every
            // path through the try.
            parser.close();
        }
    }

    /**
     * Same pattern as closeQuietly for input streams: null is ignored and an IOException on close
     * is logged and swallowed.
     */
    public static void closeInputStream(InputStream iStream) {
        if (iStream != null) {
            try {
                iStream.close();
            } catch (IOException e) {
                e_2.c("IOUtil", "closeSecure IOException");
            }
        }
    }

    /**
     * Output-stream counterpart of closeInputStream; the IOException is swallowed, so data that
     * failed to flush is not reported to the caller.
     */
    public static void closeOutputStream(OutputStream outStream) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e_2.c("IOUtil", "closeSecure IOException");
            }
        }
    }

    /**
     * Prunes a log folder. When listing fails, it only logs. With more than maxFileNum entries it
     * removes every file under the folder through deleteRecursively. Otherwise it sorts the
     * entries with the a$a comparator and walks them, keeping a running total of sizes against
     * LOG_FILE_MAX_SIZE.
     */
    public static void deleteOldLogFiles(String path, int maxFileNum) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File[] contents = file.listFiles();
        String message;
        if (contents == null) {
            message = "Failed to create file";
        } else {
            if (contents.length <= maxFileNum) {
                Arrays.sort(contents, new a$a());
                long temp = 0;
                for (File tempFile : contents) {
                    // A file larger than the cap is deleted on its own and resets the running
                    // total. If delete returns false, the && sends the file to the else branch,
                    // and its size is added to the total.
                    if (tempFile.length() > LOG_FILE_MAX_SIZE && tempFile.delete()) {
                        HiLog.warn("HiAnalytics/logServer", "Delete a file with a length greater than 1.8M ");
                        temp = 0;
                    } else {
                        temp += tempFile.length();
                        // Example: files of 1,000,000 and 900,000 bytes. After the second file the
                        // total is 1,900,000, which is at or above 1,887,436.8, so one file is
                        // removed below.
                        if (temp < LOG_FILE_MAX_SIZE) {
                            continue;
                        } else {
                            // delete the first non-crash file, or the first file if all are crash logs
                            boolean flag = false;
                            int length = contents.length;
                            int i = 0;
                            // Scans from the start of the sorted array and deletes the first file
                            // whose name lacks "Crash"; crash files are passed over.
                            while (true) {
                                if (i >= length) {
                                    break;
                                }
                                File tempData = contents[i];
                                if (tempData.getName().contains("Crash")) {
                                    i++;
                                } else {
                                    if (tempData.delete()) {
                                        HiLog.warn("AppLogApi/LogUtil", "Logzips folder is larger than 1.8M, and the first file is deleted. ");
                                    }
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag) {
                                HiLog.debug("HiAnalytics/logServer", "delFullFile() true");
                            } else if (contents[0].delete()) {
                                HiLog.debug("HiAnalytics/logServer", "delFullFile() Crash file deletion success");
                            }
                            // Re-lists the folder, so the deleted file is no longer counted, and
                            // repeats the size check from a zero total.
                            deleteOldLogFiles(path, maxFileNum);
                        }
                    }
                }
                return;
            }
            // More entries than allowed, so the folder's contents are removed in bulk instead of
            // one file at a time.
            deleteRecursively(file);
            message = "zips number anomaly ,Delete the file ";
        }
        HiLog.warn("AppLogManager", message);
    }

    public static void toggleImmersiveMode(Activity activity) {
        // The current flags are read first, so every visibility bit except the two light-bar bits
        // is kept.
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
        // light status bar (0x2000) and light navigation bar (0x10) outside night mode
        if (!DeviceUtil.isNightMode(activity)) {
            flag |= 0x2010;
        } else {
            flag &= ~0x2010;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    public static void adaptMultiWindowImmersive(Activity activity) {
        HwNotePadLog.info("ImmersiveUtil", " adapt TahitMul WindowImmersive ");
        // Acts only on foldable devices that are in multi-window mode and not in landscape; in
        // every other case the flags are left alone.
        if (DeviceUtil.isFoldableDevice() && activity.isInMultiWindowMode() && !DeviceUtil.isLandscape(activity)) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                // Clearing only SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION stops content from being
                // laid out under the navigation bar, and the other bits are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

    public static SharedPreferences getLogSharedPreferences(Context context) {
        // The file name is SOTWARE_NAME followed by the package name. MODE_PRIVATE limits access
        // to this app's uid.
        return context.getSharedPreferences(CommonUtils.newBuilderFrom(SOTWARE_NAME).append(context.getPackageName()).toString(), Context.MODE_PRIVATE);
    }

    /**
     * Writes two lower-case hex characters per byte: {0x0A, (byte) 0xFF} gives "0aff". The & 255
     * turns a signed byte such as -1 into 255 before conversion. Null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // toHexString drops leading zeros, so values below 16 produce a single character and
            // get a '0' added in front.
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString();
    }

    public static int flushAnalyticsData() {
        AnalyticsManager.getInstance().flush();
        // The return value is the constant 5 whatever the flush does.
        return 5;
    }

    public static boolean isBitSet(byte bitmap, int bit) {
        // The byte is widened to long before masking. For bitmap 0x05, bit 2 gives 4 & 5 = 4, so
        // true; bit 1 gives 0, so false.
        return ((1L << bit) & bitmap) != 0;
    }

    public static byte setBit(byte bitmap, int bit) {
        // Example: bitmap 0x01 with bit 3 gives 0x01 | 0x08 = 0x09.
        return (byte) (bitmap | (1 << bit));
    }

    public static byte clearBit(byte bitmap, int bit) {
        // Example: bitmap 0x09 with bit 0 gives 0x09 & ~0x01 = 0x08.
        return (byte) (bitmap & (~(1 << bit)));
    }

    /**
     * Queries only the "_data" column and returns its value from the first row. Returns null when
     * the cursor is null or empty. The cursor is closed on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow("_data");
                String value = cursor.getString(index);
                cursor.close();
                return value;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            // Every exception is rethrown after the cursor is closed. This compiles without a
            // throws clause because the try body throws only unchecked exceptions, so precise
            // rethrow lets the throwable through.
            throw throwable;
        }
    }

    /**
     * Hashes the UTF-8 bytes of the input with SHA-256 and hex-encodes them through HexUtils.
     * Empty or null input, and any failure, give "".
     */
    public static String getSha256Hex(String authToken) {
        // Starts with the encoding message, and only a missing algorithm replaces it, so the
        // encoding catch block needs no code of its own.
        String errorMsg = "getSHA256StrJava, getBytes - Unsupported coding format!";
        if (TextUtils.isEmpty(authToken)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(authToken.getBytes("UTF-8"));
            return HexUtils.toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            errorMsg = "getSHA256StrJava, getInstance - No such algorithm,transformation!";
        } catch (UnsupportedEncodingException e) {
            // keeps the encoding message
        }
        HiLog.error("LogCrypter", errorMsg);
        return "";
    }

    /**
     * Builds a string to sign that starts with "POST&" and passes it with secretKey to t.d. The
     * result becomes the quoted signature in a header labelled HMAC-SHA256. Paths containing
     * "/platform" sign with channelID and a timestamp. Other paths sign with appID and have no
     * timestamp.
     */
    public static String getAuthorizationHeader(String requestPath, String body, String secretKey) throws UnsupportedEncodingException {
        n query;
        String channelId;
        StringBuilder data = new StringBuilder(512);
        String tempPath = "";
        try {
            // Splits at the first '?'. The part before it is the path, and a non-empty part after
            // it goes to n; a bare trailing '?' is treated like no query. If this throws, query is
            // null, and tempPath keeps whatever value it had reached.
            if (requestPath.contains("?")) {
                tempPath = requestPath.substring(0, requestPath.indexOf('?'));
                if (requestPath.substring(requestPath.indexOf("?")).length() > 1) {
                    query = new n(requestPath.substring(requestPath.indexOf("?") + 1));
                } else {
                    query = new n((String) null);
                }
            } else {
                tempPath = requestPath;
                query = new n((String) null);
            }
        } catch (Exception e) {
            FaqLogger.d("HeaderUtils", CommonUtils.newBuilderFrom("getAuthorizationHeader failed because of request format error. ").append(e.getMessage()).toString());
            query = null;
        }
        data.append("POST");
        data.append("&");
        // The timestamp is turned into a String before MessageFormat sees it; as a long it would
        // be formatted with locale grouping separators.
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (requestPath.contains("/platform")) {
            if (query != null) {
                channelId = query.a("channelID");
            } else {
                channelId = null;
            }
            data.append(tempPath);
            data.append("&");
            // append(Object) writes query through its toString, and a null query appears as
            // "null".
            data.append(query);
            data.append("&");
            CommonUtils.appendFour(data, body, "&channelID=", channelId, "&");
            data.append("timestamp=").append(timestamp);
            String hashString = t.d(data.toString(), secretKey);
            return MessageFormat.format("HMAC-SHA256 channelID={0}, timestamp={1}, signature=\"{2}\"", channelId, timestamp, hashString);
        }
        String appId = null;
        if (query != null) {
            appId = query.a("appID");
        }
        // The path is signed from its first '/': "host/api/x" becomes "/api/x". tempPath must
        // contain a '/', or indexOf returns -1 and substring throws.
        data.append(tempPath.substring(tempPath.indexOf("/"))).append("&").append(query).append("&").append(body).append("&appID=").append(appId);
        String hashString = t.d(data.toString(), secretKey);
        FaqLogger.d("FeedBackPresenter1", "signature generated");
        return MessageFormat.format("HMAC-SHA256 appID={0}, signature=\"{1}\"", appId, hashString);
    }

    /**
     * Files are deleted directly. For a directory, each child file is deleted and each
     * subdirectory is walked the same way, but no directory is itself deleted, so the folder tree
     * stays in place. Failures are only logged.
     */
    public static void deleteRecursively(File file) {
        String tag;
        String message;
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (!file.delete()) {
                HiLog.warn(TAG, "remover file fail!");
                return;
            }
            return;
        }
        File[] childFileList = file.listFiles();
        if (childFileList == null) {
            HiLog.warn(TAG, "not have file remove!");
            return;
        }
        for (File child : childFileList) {
            if (child.isDirectory()) {
                deleteRecursively(child);
            } else if (!child.delete()) {
                tag = TAG;
                message = "remover file fail!";
                HiLog.error(tag, message);
            }
        }
    }

    /**
     * Hashes accessToken + appId + the current time in milliseconds with SHA-256 and passes that
     * timestamp and the raw 32-byte digest to the callback. A null token or id is appended as
     * "null".
     */
    public static void computeSha256Digest(String accessToken, String appId, DigestCallback callback) {
        try {
            MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
            long timestamp = System.currentTimeMillis();
            StringBuilder buffer = new StringBuilder().append(accessToken).append(appId).append(timestamp);
            try {
                callback.onDigest(timestamp, sha256Digest.digest(buffer.toString().getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                HiLog.warn("Generator", "getHmac(): UnsupportedEncodingException: Exception when writing the log file.");
            }
        } catch (Throwable throwable) {
            // Other throwables, including the checked NoSuchAlgorithmException, are rethrown
            // unchanged without a throws clause. Because sneakyThrow never returns normally, the
            // throw keyword only tells the compiler that this path ends.
            throw sneakyThrow(throwable);
        }
    }

    public static boolean isEventIdTooLong(String eventId) {
        // Returns true for a null or empty id as well as for one longer than 256 characters,
        // because checkStringLength is false in both cases.
        return !checkStringLength("eventId", eventId, 256);
    }

    /**
     * The limit is inclusive: with a limit of 256, a length of 256 passes and 257 fails. Null and
     * empty values fail with their own log message.
     */
    public static boolean checkStringLength(String paramName, String param, int paramLengthLimit) {
        if (TextUtils.isEmpty(param)) {
            HiLog.warn(TAG, VAL_NULL_CHECK + paramName);
            return false;
        }
        if (param.length() <= paramLengthLimit) {
            return true;
        }
        HiLog.warn(TAG, VAL_CHECK_EXCEPTION + paramName);
        return false;
    }

    public static boolean matchesPattern(String paramName, String param, String patternStr) {
        if (TextUtils.isEmpty(param)) {
            HiLog.warn(TAG, VAL_IS_NULL_EXCEPTION + paramName);
            return false;
        }
        // The pattern is compiled on every call. matches() requires the whole string to match:
        // "abc" passes "[a-z]+", and "ab1" fails.
        Pattern pattern = Pattern.compile(patternStr);
        if (pattern.matcher(param).matches()) {
            return true;
        }
        HiLog.warn(TAG, VAL_MATCHES_EXCEPTION + paramName);
        return false;
    }

    /**
     * Rejects null or empty maps, a single-entry map holding a "constants" or "_constants" key,
     * and maps with over 2048 entries or a toString longer than 204,800 characters.
     */
    public static boolean isMapWithinLimits(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            HiLog.warn(TAG, "onEvent() mapValue has not data.so,The data will be empty");
            return false;
        }
        if (1 == map.size() && (map.get("constants") != null || map.get("_constants") != null)) {
            HiLog.warn(TAG, "checkMap() the key can't be constants or _constants");
            return false;
        }
        if (map.size() > 2048 || map.toString().length() > 204800) {
            HiLog.warnFormat(TAG, "checkMap Map data is too big! size: %d , length: %d", Integer.valueOf(map.size()), Integer.valueOf(map.toString().length()));
            return false;
        }
        return true;
    }

    /**
     * Returns false without deleting when the array is null or shorter than maxSaveFolderNumber.
     * Otherwise it deletes the first entries beyond the keep count. Each crash file passed over
     * widens the window by one. Example: 12 files, keep 10: indices 0 and 1 are deleted, and if
     * index 0 is a crash file, index 2 is deleted instead.
     */
    public static boolean cleanupLogFiles(File[] allFilesList, int maxSaveFolderNumber) {
        if (allFilesList == null || allFilesList.length < maxSaveFolderNumber) {
            HiLog.debug("AppLogManager", "files is empty or files size too much");
            return false;
        }
        boolean isUpload = true;
        int crashFileLength = 0;
        for (int i = 0; i < allFilesList.length; i++) {
            if (i < (allFilesList.length - maxSaveFolderNumber) + crashFileLength) {
                if (allFilesList[i].getName().contains("Crash")) {
                    crashFileLength++;
                } else if (!allFilesList[i].delete()) {
                    HiLog.warn("AppLogManager", "delete failed:");
                    isUpload = false;
                } else {
                    HiLog.warn("AppLogManager", "delete success:");
                }
            }
            // Once five crash files have been passed over, every remaining iteration, this one
            // included, tries to delete allFilesList[0]. Each failed delete makes the result
            // false.
            if (crashFileLength >= 5) {
                if (!allFilesList[0].delete()) {
                    HiLog.warn("AppLogManager", "delete failed:");
                    isUpload = false;
                } else {
                    HiLog.warn("AppLogManager", "delete success:");
                }
            }
        }
        return isUpload;
    }

    public static boolean isAlwaysValid(String[] strings) {
        // Ignores its argument, null included, and always returns true.
        return true;
    }

    public static File[] listFilesInDirectory(String directoryPath) {
        // File.listFiles returns null when the path is not a directory or cannot be read, so
        // callers must check for null.
        return new File(directoryPath).listFiles();
    }

    /**
     * Copies every entry except those named exactly "eventinfo.log" and keeps their order. The
     * input array must not be null.
     */
    public static File[] filterOutEventInfo(File[] fileList) {
        ArrayList<File> fileAL = new ArrayList<>();
        for (File file : fileList) {
            if (!"eventinfo.log".equals(file.getName())) {
                fileAL.add(file);
            }
        }
        File[] fileArray = new File[fileAL.size()];
        return fileAL.toArray(fileArray);
    }

    public static SharedPreferences getSharedPrefs(Context context, String prefName) {
        // The actual file name comes from getPreferenceName, so every file gets the analytics
        // prefix and the package suffix.
        String prefNameWithSuffix = getPreferenceName(context, prefName);
        return context.getSharedPreferences(prefNameWithSuffix, Context.MODE_PRIVATE);
    }

    /**
     * Writes by runtime type: Boolean, Float, Integer and Long use their own setters. Anything
     * else is cast to String, so another non-null type throws ClassCastException, and a null value
     * is passed to putString, which removes the key. commit writes on the calling thread, and its
     * result is ignored.
     */
    public static void putPreferenceValue(SharedPreferences sharedPref, String key, Object value) {
        if (sharedPref == null || key == null || key.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    public static String getPreferenceName(Context context, String prefName) {
        return CommonUtils.concatFourStrings(PRE_FILE_NAME, prefName, "_", context.getPackageName());
    }

    /**
     * The type read is chosen by defaultValue's runtime type. A null SharedPreferences or an empty
     * name returns "" rather than defaultValue. A stored value of a different type raises
     * ClassCastException, which is caught, and defaultValue is returned. A null or unsupported
     * default is returned without reading.
     */
    public static Object getPreferenceValue(SharedPreferences sharedPref, String preName, Object defaultValue) {
        if (sharedPref == null || preName == null || preName.isEmpty()) {
            return "";
        }
        try {
            if (defaultValue instanceof Boolean) {
                return Boolean.valueOf(sharedPref.getBoolean(preName, ((Boolean) defaultValue).booleanValue()));
            }
            if (defaultValue instanceof Float) {
                return Float.valueOf(sharedPref.getFloat(preName, ((Float) defaultValue).floatValue()));
            }
            if (defaultValue instanceof Integer) {
                return Integer.valueOf(sharedPref.getInt(preName, ((Integer) defaultValue).intValue()));
            }
            if (defaultValue instanceof Long) {
                return Long.valueOf(sharedPref.getLong(preName, ((Long) defaultValue).longValue()));
            }
            if (defaultValue instanceof String) {
                return sharedPref.getString(preName, (String) defaultValue);
            }
        } catch (ClassCastException e) {
            HiLog.warn("HiAnalyticsSharedPreference", "getInfoFromSP() class cast Exception !");
        }
        return defaultValue;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the cast is unchecked and has no
        // effect at runtime. The original throwable propagates as it is, and the declared return
        // value is never produced.
        throw (T) thrown;
    }
}
