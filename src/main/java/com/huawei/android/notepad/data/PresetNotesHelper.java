/*
 * Builds a "preset" example note from a zip bundled in the app's assets and stores it through
 * NotesDataHelper, along with static locale and version helpers. generatePresetNote and
 * updatePresetNote share one pipeline. copyPresetZip writes the asset into the preset directory,
 * and unzipPresetFile extracts it there. insertPresetNoteData then reads an index JSON, picks a
 * per-language note JSON, rewrites its UUID references, copies its style images and inserts or
 * overwrites the note. It also saves the chosen language and country in common preferences, which
 * getPresetString reads back to resolve strings in that same locale.
 */
package com.huawei.android.notepad.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.hishare.StructData;
import com.huawei.android.notepad.hishare.StructDataIndex;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.CalendarIntentHelper;
import com.huawei.notepad.settings.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class PresetNotesHelper {
    // 压缩包文件名
    private static final String ZIP_FILE_NAME = "notepad_preset_notes.zip";
    // hitouch支持省心记事本的版本门限
    private static final int HI_TOUCH_OVERSEA_LIMITED_VERSION = R.string.hi_touch_support_notepad_overseas_version;
    /**
     * These are resource ids, not version strings; isHiTouchVersionSupported resolves them with
     * context.getString and picks one by region.
     */
    private static final int HI_TOUCH_LIMITED_VERSION = R.string.hi_touch_support_notepad_version;
    private static final String TAG = "PresetNotesHelper";
    /**
     * Value written to a note's extend fields to mark it as preset; isPresetNote and
     * isPresetExtendFields compare against it.
     */
    private static final String TYPE_PRESET = "preset";
    /**
     * Placeholder in the preset HTML that insertPresetNoteData replaces with NOTEPAD_VERSION_NAME.
     */
    private static final String STRING_FORMAT = "%s";
    // 备忘录版本名称
    private static final String NOTEPAD_VERSION_NAME = "13.0.4.310";
    /**
     * Preference keys written by savePresetLocale and read by getPresetString, which falls back to
     * DEFAULT_LANGUAGE and DEFAULT_COUNTRY when they are unset.
     */
    private static final String PRESET_LANGUAGE_LOCALE = "preset_language";
    private static final String PRESET_COUNTRY_LOCALE = "preset_country";
    private static final String ZH = "zh";
    private static final String CN = "CN";
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String DEFAULT_COUNTRY = "US";
    private static final String LANGUAGE_BO = "bo";
    private static final String LANGUAGE_UG = "ug";
    private static final String TW = "TW";
    private static final String HK = "HK";
    /**
     * Each of these replaces ".json" in the index file name, so a listed name "a.json" becomes
     * "atw.json", "ahk.json", "abo.json", "aug.json" or "aen.json".
     */
    private static final String ZH_TW_FILE_TAG = "tw.json";
    private static final String ZH_HK_FILE_TAG = "hk.json";
    private static final String BO_FILE_TAG = "bo.json";
    private static final String UG_FILE_TAG = "ug.json";
    private static final String DEFAULT_FILE_TAG = "en.json";
    /**
     * Tag id given to every newly built preset note; on update it is overridden by the existing
     * note's tag.
     */
    private static final String NOTEABLE_TAG = "03141cec$4dc2$4fc7$b312$b7f83bf79db3";
    /**
     * Index file inside the preset directory; the first name it lists is the base for the
     * per-language note file.
     */
    private static final String NOTES_INDEX_JSON = "notes_index.json";

    /**
     *  检查是否为预置笔记
     *
     * @param noteable 笔记
     * @return 是否为预置笔记
     */
    public static boolean isPresetNote(Noteable noteable) {
        // A null note counts as not preset rather than throwing.
        if (noteable != null) {
            return TYPE_PRESET.equals(noteable.getExtendFields());
        }
        return false;
    }

    /**
     * 检查是否为预置笔记的扩展属性
     *
     * @param data7 笔记的扩展属性
     * @return 是否为预置笔记
     */
    public static boolean isPresetExtendFields(String data7) {
        return TYPE_PRESET.equals(data7);
    }

    /**
     * 检查是否是支持的语言
     *
     * @param context 上下文
     * @param locale 语言地区
     * @return 是否支持该语言地区
     */
    public static boolean isLocaleSupported(Context context, Locale locale) {
        // A null locale is rejected up front. Otherwise the result is true whenever the app's
        // resources can be loaded, because getLocalizedResources only applies the locale and does
        // not check which translations exist.
        if (locale == null) {
            return false;
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String packageName = context.getPackageName();
        Resources res = getLocalizedResources(packageManager, packageName, locale);
        return res != null;
    }

    /**
     * 获取预置资源文件中指定格式的字符串
     *
     * @param context 上下文
     * @param i18nResId 预置资源文件中指定格式的字符串ID
     * @return 字符串
     */
    public static String getPresetString(Context context, int i18nResId) {
        // Non-positive ids cannot be valid resource ids, so an empty string is returned without
        // touching preferences.
        if (i18nResId <= 0) {
            return "";
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String packageName = context.getPackageName();
        SharedPreferences preferences = PreferenceUtil.getCommonPreferences(context);
        // Uses the locale saved by the last preset insertion; before any insertion this falls back
        // to en_US.
        String language = preferences.getString(PRESET_LANGUAGE_LOCALE, DEFAULT_LANGUAGE);
        String country = preferences.getString(PRESET_COUNTRY_LOCALE, DEFAULT_COUNTRY);
        Locale locale = new Locale(language, country);
        Resources res = getLocalizedResources(packageManager, packageName, locale);
        if (res == null) {
            return "";
        }
        // An id missing from the package yields an empty string instead of propagating
        // NotFoundException.
        try {
            return res.getString(i18nResId);
        } catch (Resources.NotFoundException e) {
            HwNotePadLog.error(TAG, "Get know string the resources not found.");
        }
        return "";
    }

    /**
     * 获取指定语言区域的资源
     *
     * @param packageManager packageManager
     * @param packageName packageName
     * @param locale locale
     * @return 获取指定语言区域的资源
     */
    @SuppressWarnings("deprecation")
    private static Resources getLocalizedResources(PackageManager packageManager, String packageName, Locale locale) {
        // Loads the package's Resources, sets the requested locale on its Configuration and pushes
        // it back with updateConfiguration, so later getString calls resolve in that locale.
        // Returns null only when the package name cannot be found.
        Resources res = null;
        try {
            res = packageManager.getResourcesForApplication(packageName);
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, null);
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error(TAG, "Get application resource exception.");
            return null;
        }

        return res;
    }

    /**
     * Stores the locale chosen in insertPresetNoteData, so getPresetString can later load strings
     * in the language the preset note was built in. It logs and returns if preferences or the
     * editor are unavailable, and apply() writes asynchronously.
     */
    private static void savePresetLocale(Context context, String language, String country) {
        SharedPreferences sharedPreferences = PreferenceUtil.getCommonPreferences(context);
        if (sharedPreferences == null) {
            HwNotePadLog.error(TAG, "setLocationPrivacyForbidden sharedPreferences is null");
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setLocationPrivacyForbidden editor is null");
            return;
        }
        editor.putString(PRESET_LANGUAGE_LOCALE, language);
        editor.putString(PRESET_COUNTRY_LOCALE, country);
        editor.apply();
    }

    /**
     * 生成预置笔记，返回预置笔记id
     *
     * @param context 上下文
     * @param from 渠道，从哪个地方调用的生成预置笔记方法
     * @return 预置笔记id
     */
    public long generatePresetNote(Context context, String from) {
        // Order matters: the zip must be copied before it is extracted, and extraction must finish
        // before insertPresetNoteData reads the index JSON from the preset directory. The from
        // value is only recorded in the log entry.
        File fileCopy = copyPresetZip(context);
        // 把预置文件解压到SD卡
        String folderPath = unzipPresetFile(context, fileCopy);

        LogCollectHelper.getInstance(context).logInsertOrUpdate(
                LogCollectHelper.InsertOrUpdateNoteType.GENERATE_PRESET_NOTE, "from:" + from);
        return insertPresetNoteData(context, folderPath, null);
    }

    /**
     * 更新预置笔记，返回预置笔记id
     *
     * @param context 上下文
     * @param noteable 笔记
     * @return 预置笔记id
     */
    public long updatePresetNote(Context context, Noteable noteable) {
        // A null note is rejected because the update path copies the id and other identity fields
        // from it.
        if (noteable == null) {
            HwNotePadLog.error(TAG, "insert preset note error context is null");
            return -1;
        }
        File fileCopy = copyPresetZip(context);
        // 把预置文件解压到SD卡
        String folderPath = unzipPresetFile(context, fileCopy);

        LogCollectHelper.getInstance(context).logInsertOrUpdate(
                LogCollectHelper.InsertOrUpdateNoteType.UPDATE_PRESET_NOTE, "");
        return insertPresetNoteData(context, folderPath, noteable);
    }

    /**
     * 把预置文件解压到SD卡
     *
     * @param mContext  上下文
     * @param fileCopy 用于解压的zip压缩文件
     */
    private String unzipPresetFile(Context mContext, File fileCopy) {
        // The path stays empty only when getCanonicalPath throws. If extraction itself fails
        // afterwards, the path is still returned, and insertPresetNoteData then fails when the
        // JSON files are missing or unreadable.
        String newPathName = "";
        try {
            newPathName = FileUtils.getPresetDir(mContext).getCanonicalPath();
            AnimationUtils.unZipFile(mContext, fileCopy, newPathName, NoOpChecker.INSTANCE);
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "unzipFile occur IOException");
        }
        return newPathName;
    }

    /**
     * 从asset拷贝压缩文件到指定路径
     *
     * @param context 上下文
     * @return 用于解压的zip压缩文件
     */
    private File copyPresetZip(Context context) {
        InputStream inStream = null;
        FileOutputStream outStream = null;
        File target;
        // The copy lands in the same preset directory that unzipPresetFile extracts into.
        target = new File(FileUtils.getPresetDir(context), ZIP_FILE_NAME);
        try {
            // Streams the asset in 2048-byte chunks. Each read returns how many bytes it filled,
            // so only that count is written, and -1 ends the loop.
            byte[] buffer = new byte[2048];
            inStream = context.getAssets().open(ZIP_FILE_NAME);
            outStream = new FileOutputStream(target);
            int read;
            while ((read = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, read);
            }
            FileUtils.refreshFile(target, context);
            outStream.flush();
        } catch (FileNotFoundException e) {
            HwNotePadLog.error(TAG, "nioCopyFile, FileNotFoundException");
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "copyImageFile, IOException");
        } finally {
            // Both streams are closed in finally whether copying succeeded or not. The target is
            // returned either way, so callers cannot tell a failed copy from a good one.
            AppUtils.closeQuietly(inStream);
            AppUtils.closeQuietly(outStream);
        }
        return target;
    }

    /**
     * 插入预置笔记到备忘录
     *
     * @param context 上下文
     * @param unzipFileDir 解压文件目录
     * @return 插入预置笔记id
     */
    private long insertPresetNoteData(Context context, String unzipFileDir, Noteable noteable) {
        // An empty directory means unzipPresetFile could not resolve the preset path, so nothing
        // is read. Beyond this check, the index is read from FileUtils.getPresetDir, not from this
        // argument. Every failure returns -1L.
        if (TextUtils.isEmpty(unzipFileDir)) {
            HwNotePadLog.error(TAG, "insertNote param is invalid");
            return -1L;
        }
        String jsonFileName;
        Notes notes;
        StructDataIndex structDataIndex;
        StructData structData;
        NoteData preSetNoteData = null;
        // 获取预置笔记的json文件名
        String path = FileUtils.getPresetDir(context) + File.separator + NOTES_INDEX_JSON;
        String jsonStr = FileUtils.readFileToString(path);
        structDataIndex = GsonUtil.fromJson(jsonStr, StructDataIndex.class);
        if (structDataIndex == null) {
            return -1L;
        }
        List<String> fileNames = structDataIndex.getFileNames();
        if (fileNames == null) {
            return -1L;
        }
        // Only the first listed name is used; it is the base that the locale switch below
        // rewrites.
        jsonFileName = fileNames.get(0);
        // 读取json，并解析，然后生成NoteData，生成笔记；
        path = FileUtils.getPresetDir(context) + File.separator;
        // Chooses the note JSON by system language. bo and ug use their own files and save country
        // "zh". zh uses the tw or hk file when DeviceUtils.getCountry returns TW or HK, and
        // otherwise keeps the unsuffixed base name with country CN. Every other language uses the
        // en file and saves en_US.
        String locale = context.getResources() == null
                ? "" : context.getResources().getConfiguration().locale.getLanguage();
        // 重置多语言为系统选择语言
        switch (locale) {
            case LANGUAGE_BO:
                jsonFileName = jsonFileName.replace(".json", BO_FILE_TAG);
                savePresetLocale(context, locale, ZH);
                break;
            case LANGUAGE_UG:
                jsonFileName = jsonFileName.replace(".json", UG_FILE_TAG);
                savePresetLocale(context, locale, ZH);
                break;
            case ZH:
                String country = DeviceUtils.getCountry();
                if (TW.equals(country)) {
                    jsonFileName = jsonFileName.replace(".json", ZH_TW_FILE_TAG);
                } else if (HK.equals(country)) {
                    jsonFileName = jsonFileName.replace(".json", ZH_HK_FILE_TAG);
                } else {
                    country = CN;
                }
                savePresetLocale(context, locale, country);
                break;
            default:
                // 其他语言取英语笔记
                jsonFileName = jsonFileName.replace(".json", DEFAULT_FILE_TAG);
                savePresetLocale(context, DEFAULT_LANGUAGE, DEFAULT_COUNTRY);
                break;
        }
        path += jsonFileName;
        jsonStr = FileUtils.readFileToString(path);
        structData = GsonUtil.fromJson(jsonStr, StructData.class);
        if (structData == null) {
            return -1L;
        }
        notes = structData.getNotes();
        if (notes == null) {
            return -1L;
        }
        preSetNoteData = new NoteData(notes);
        // Each insertion gets a fresh UUID. It replaces the UUID baked into the preset JSON in the
        // HTML, data1, firstAttachName, data2 and the copied image file names, so the note and its
        // images keep referring to each other.
        String newUuid = NotesUtils.generateUuidString();
        String zhCnUuid = preSetNoteData.getPrefixUuid().toString();
        // 将预置json文件的样式文件中的%s，替换成备忘录的版本号
        String htmlContent = preSetNoteData.getHtmlContent();
        // Replaces every "%s" in the HTML with the NOTEPAD_VERSION_NAME constant.
        htmlContent = htmlContent.replace(STRING_FORMAT, NOTEPAD_VERSION_NAME);
        File imageDir = FileUtils.getPresetDir(context);
        // Style images extracted from the zip are copied into the notes image directory, with the
        // old UUID in their names swapped for the new one; the originals stay in the preset
        // directory.
        if (imageDir.exists()) {
            // 找到所有的样式文件，将preStyle修改为新的uuid
            File[] styleLight = CommonUtils.listFilesByName(".jpg", imageDir);
            File[] styleDark = CommonUtils.listFilesByName("dark.png", imageDir);
            if (styleLight != null) {
                copyAndRenameFiles(context, styleLight, newUuid, zhCnUuid);
            }
            if (styleDark != null) {
                copyAndRenameFiles(context, styleDark, newUuid, zhCnUuid);
            }
        }
        if (!TextUtils.isEmpty(htmlContent)) {
            htmlContent = htmlContent.replace(zhCnUuid, newUuid);
            preSetNoteData.setHtmlContent(htmlContent);
        }
        String data1 = preSetNoteData.getData1();
        if (!TextUtils.isEmpty(data1)) {
            preSetNoteData.setData1(data1.replace(zhCnUuid, newUuid));
        }
        String firstAttachName = preSetNoteData.getFirstAttachName();
        if (!TextUtils.isEmpty(firstAttachName)) {
            preSetNoteData.setFirstAttachName(firstAttachName.replace(zhCnUuid, newUuid));
        }

        String data2 = preSetNoteData.getData2();
        if (!TextUtils.isEmpty(data2)) {
            preSetNoteData.setData2(data2.replace(zhCnUuid, newUuid));
        }
        // Created and modified times are both set to now, so the preset note appears as just
        // created.
        long currentTime = Long.valueOf(System.currentTimeMillis());
        preSetNoteData.setCreatedTime(currentTime);
        preSetNoteData.setLastModifiedTime(currentTime);
        preSetNoteData.setPrefixUuid(newUuid);
        preSetNoteData.setTagId(NOTEABLE_TAG);
        preSetNoteData.setFoldId(1L);
        preSetNoteData.setFavorite(false);
        preSetNoteData.setData6(null);
        // Clears data4 inside the data5 JSON; if data5 does not parse, a fresh Data5Entrty takes
        // its place. data4 is set again to "3" further down.
        String data5 = preSetNoteData.getData5();
        if (!TextUtils.isEmpty(data5)) {
            Data5Entrty data5Table = GsonUtil.fromJson(data5, Data5Entrty.class);
            if (data5Table == null) {
                data5Table = new Data5Entrty();
            }
            data5Table.setData4(null);
            preSetNoteData.setData5(GsonUtil.toJson(data5Table));
        }
        HwNotePadLog.info(TAG, " processPackageCompatibility module");
        // Path rewriting depends on whether the running package name equals the hard-coded one.
        // Content is rebuilt from the source URL rather than from the existing content.
        if ("com.huawei.notepad".equals(context.getPackageName())) {
            preSetNoteData.setContent(CalendarIntentHelper.toDefaultNotepadPath(preSetNoteData.getSourceUrl()));
            preSetNoteData.setHtmlContent(CalendarIntentHelper.toDefaultNotepadPath(preSetNoteData.getHtmlContent()));
            preSetNoteData.setData1(CalendarIntentHelper.toDefaultNotepadPath(preSetNoteData.getData1()));
            preSetNoteData.setData2(CalendarIntentHelper.toDefaultNotepadPath(preSetNoteData.getData2()));
            preSetNoteData.setData5(CalendarIntentHelper.toDefaultNotepadPath(preSetNoteData.getData5()));
            preSetNoteData.setData9(CalendarIntentHelper.toDefaultNotepadPath(preSetNoteData.getData9()));
        } else {
            preSetNoteData.setContent(CalendarIntentHelper.toExampleNotepadPath(preSetNoteData.getSourceUrl()));
            preSetNoteData.setHtmlContent(CalendarIntentHelper.toExampleNotepadPath(preSetNoteData.getHtmlContent()));
            preSetNoteData.setData1(CalendarIntentHelper.toExampleNotepadPath(preSetNoteData.getData1()));
            preSetNoteData.setData2(CalendarIntentHelper.toExampleNotepadPath(preSetNoteData.getData2()));
            preSetNoteData.setData5(CalendarIntentHelper.toExampleNotepadPath(preSetNoteData.getData5()));
            preSetNoteData.setData9(CalendarIntentHelper.toExampleNotepadPath(preSetNoteData.getData9()));
        }
        preSetNoteData.setExtendFields(TYPE_PRESET);
        // 记录预置笔记的数据类型
        Data5Entrty data5JsonObject = GsonUtil.fromJson(preSetNoteData.getData5(), Data5Entrty.class);
        if (data5JsonObject == null) {
            data5JsonObject = new Data5Entrty();
        }
        data5JsonObject.setData4(String.valueOf(3));
        preSetNoteData.setData5(GsonUtil.toJson(data5JsonObject));

        // On update, the existing note's uuid, id, data5, data6, tag, folder and favorite flag
        // replace the freshly generated ones, so the stored record keeps its identity. This also
        // replaces the data5 marker set just above with the existing note's data5.
        if (noteable != null) {
            preSetNoteData.setPrefixUuid(noteable.getPrefixUuid());
            preSetNoteData.setId(noteable.getId());
            preSetNoteData.setData5(noteable.getData5());
            preSetNoteData.setData6(noteable.getData6());
            preSetNoteData.setTagId(noteable.getTagId());
            preSetNoteData.setFoldId(noteable.getFoldId());
            preSetNoteData.setFavorite(noteable.isFavorite());
            preSetNoteData.setLastModifiedTime(System.currentTimeMillis());
        }
        // Returns the stored note's id, or -1L when insertOrUpdateNote returns null.
        Noteable notUpdate = NotesDataHelper.getInstance(context).insertOrUpdateNote(preSetNoteData);
        return notUpdate == null ? -1L : notUpdate.getId();
    }

    /**
     * 拷贝文件
     *
     * @param context  context
     * @param files    files
     * @param newUuid  newUuid
     * @param oldUuid  oldUuid
     */
    private void copyAndRenameFiles(Context context, File[] files, String newUuid, String oldUuid) {
        // Each file is copied into the notes image directory under its own name with oldUuid
        // swapped for newUuid, and the copy is then passed to FileUtils.refreshFile.
        if (context == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            String newFileName = fileName.replace(oldUuid, newUuid);
            File newFile = new File(NotesUtils.getImageDir(context), newFileName);
            FileUtils.copyFile(file, newFile);
            FileUtils.refreshFile(newFile, context);
        }
    }

    /**
     * 判断HiTouch是否已支持省心记事本
     *
     * @param context 上下文
     * @return HiTouch应用是否支持省心记事本
     */
    public boolean isHiTouchVersionSupported(Context context) {
        // Returns false when the package is not installed or its version name is empty. Otherwise
        // the installed version must be strictly newer than the regional threshold, since
        // compareVersions returns 1 only in that case. For example, installed 11.2 against
        // threshold 11.1.9 gives 2 - 1 > 0, so 1 and true; an equal version gives 0 and false.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo("com.huawei.hitouch", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            HwNotePadLog.error(TAG, "getHiTouchVersion but name not found");
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "getHiTouchVersion other exception");
        }

        if (TextUtils.isEmpty(versionName)) {
            return false;
        }
        HwNotePadLog.error(TAG, CommonUtils.concatTwo("hitouch version is：", versionName));

        // 判断是否为国内
        if (DeviceUtils.isChineseRegion()) {
            // 版本号若不高于 HI_TOUCH_LIMITED_VERSION 则说明不支持
            int result = compareVersions(versionName, context.getString(HI_TOUCH_LIMITED_VERSION));
            return result == 1;
        } else {
            int result = compareVersions(versionName, context.getString(HI_TOUCH_OVERSEA_LIMITED_VERSION));
            return result == 1;
        }
    }

    /**
     * Compares dot-separated versions numerically part by part and returns 1, -1 or 0. Each part
     * is parsed with DeviceUtils.stringToInt, using 0 as the fallback argument.
     */
    private int compareVersions(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        // split takes a regex, so the dot is escaped.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int minLength = Math.min(parts1.length, parts2.length);
        int result = 0;
        int i = 0;
        for (; i < minLength; i++) {
            // 将每个部分解析为整数并进行比较
            result = DeviceUtils.stringToInt(parts1[i], 0) - DeviceUtils.stringToInt(parts2[i], 0);
            if (result != 0) {
                break;
            }
        }

        // The first differing part decides the sign; for example, 10.0 against 9.5 gives 10 - 9 >
        // 0, so 1.
        if (result != 0) {
            return result > 0 ? 1 : -1;
        }

        // 如果前面的部分都相等，则检查剩余部分是否有大于0的值
        for (int j = i; j < parts1.length; j++) {
            if (DeviceUtils.stringToInt(parts1[j], 0) > 0) {
                return 1;
            }
        }
        for (int j = i; j < parts2.length; j++) {
            if (DeviceUtils.stringToInt(parts2[j], 0) > 0) {
                return -1;
            }
        }
        return 0;
    }
}
