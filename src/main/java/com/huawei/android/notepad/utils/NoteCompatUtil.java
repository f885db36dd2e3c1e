/*
 * Static helpers for notes and their UI, with no shared state between calls. Version checks and
 * the backup check read a note's data5 JSON through Data5Entrty: data8 holds the data version and
 * data9 the backup time, and an empty, unreadable or non-numeric value counts as 0. The two time
 * parsers pick their layout by the string's length alone, and any other length gives 0.
 * updateOldNoteToNewNote moves a note to a new uuid, renaming files and text, and ends by calling
 * upgradeDataVersion, which writes data version 1 back into data5.
 */
package com.huawei.android.notepad.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.log.HwNotePadLog;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.BackupNoteCursor;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.data.Data5Entrty;

import huawei.android.widget.SearchView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The utils of note data.
 */
public class NoteCompatUtil {

    /**
     * Wraps the specified cursor in a new BackupNoteCursor instance.
     *
     * @param cursor cursor to wrap
     * @return BackupNoteCursor cursor
     */
    public static Cursor wrapCursor(Cursor cursor) {
        // A null cursor is passed through as null instead of being wrapped, so callers must still
        // check the result.
        if (cursor == null) {
            return cursor;
        }
        // Each call creates a new wrapper; all wrappers share DefaultNoteDataListener.INSTANCE.
        return new BackupNoteCursor(cursor, DefaultNoteDataListener.INSTANCE);
    }

    /**
     * Adapt searchView background.
     *
     * @param context    The context.
     * @param searchView The searchView.
     * @param searchSrc  The searchSrc.
     */
    public static void adaptSearchView(Context context, SearchView searchView, EditText searchSrc) {
        if (context == null || context.getResources() == null || searchView == null || searchSrc == null) {
            HwNotePadLog.error("SearchViewUtil", "adaptSearchView method input parameters is null");
            return;
        }
        // The plate is looked up by its framework id name, so a SearchView without that child, or
        // whose child is not a LinearLayout, leaves the view unchanged apart from a log line.
        LinearLayout searchPlate = findSearchPlate(context, searchView);
        if (searchPlate == null) {
            HwNotePadLog.error("SearchViewUtil", "set searchView background can not find searchPlate");
            return;
        }
        searchPlate.setBackground(context.getResources().getDrawable(R.drawable.search_bg_selector_white, null));
        // 33620167 is a framework attribute id.
        int horizontalPadding = NotepadUtils.getDimensionPixelSize(context, 33620167);
        int offsetPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        // When the text field has no start or end padding, the SearchView gets equal left and
        // right padding. Otherwise it is moved left by the 8dp offset and keeps its end padding.
        // Top and bottom padding are forced to 0 in both cases.
        if (isPaddingZero(searchSrc)) {
            searchView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        } else {
            // setPadding takes left and right, so the negative value is applied on the left even
            // in right-to-left layouts.
            searchView.setPadding(-offsetPadding, 0, searchView.getPaddingEnd(), 0);
        }
    }

    /**
     * adaptSearchViewPadding.
     *
     * @param context         The context.
     * @param searchView      The searchView.
     * @param searchSrc       The searchSrc.
     * @param horizontalPaddingStart The horizontal padding.
     */
    public static void adaptSearchViewPadding(Context context, SearchView searchView, EditText searchSrc,
                                              int horizontalPaddingStart) {
        // Same check as adaptSearchView, but the plate background is not changed here and the
        // padding comes from the caller.
        if (context == null||searchView == null || searchSrc == null || context.getResources() == null) {
            HwNotePadLog.error("SearchViewUtil", "adaptSearchViewPadding method input parameters is null");
            return;
        }
        LinearLayout searchPlate = findSearchPlate(context, searchView);
        if (searchPlate == null) {
            HwNotePadLog.error("SearchViewUtil", "set searchView background can not find searchPlate");
            return;
        }
        int offsetPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        if (isPaddingZero(searchSrc)) {
            // Unlike adaptSearchView, this keeps the current top and bottom padding and uses
            // start/end, so the start side follows layout direction.
            searchView.setPaddingRelative(horizontalPaddingStart, searchView.getPaddingTop(), horizontalPaddingStart,
                    searchView.getPaddingBottom());
        } else {
            searchView.setPaddingRelative(-offsetPadding, searchView.getPaddingTop(), searchView.getPaddingEnd(),
                    searchView.getPaddingBottom());
        }
    }

    /**
     * Parse the date in yyyy-MM-dd format to milliseconds
     *
     * @param time input time in yyyy-MM-dd
     * @return the time in millisecond
     */
    public static long parseTimeToMillis(String time) {
        // Returns 0 for an empty string, an unparsable string, or a length other than 10, 12 or
        // 19.
        long timestamp = 0;
        if (TextUtils.isEmpty(time)) {
            return timestamp;
        }
        // Neither format is given a time zone, so parsing uses the device default zone. Both are
        // built on each call, so no formatter is shared between threads.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fullDataFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        int oneDayMillisecond = 86400000;
        try {
            if (time.length() == 10) {
                // A plain date gives midnight of the following day. For example, a date parsing to
                // local midnight T gives T + 86,400,000.
                timestamp = dataFormat.parse(time).getTime() + oneDayMillisecond;
            } else if (time.length() == 12) {
                String eventDate = time.substring(0, 10);
                String zoneString = time.substring(11);
                long baseTimestamp = dataFormat.parse(eventDate).getTime();
                long zoneOffsetMillisecond = getZoneOffset(zoneString);
                long zoneDeviationMillisecond = getZoneDeviationOffset(zoneString);
                // Both tables are summed. For example, "F" gives 8 h + 4 h = 12 h after local
                // midnight. "W" is absent from getZoneOffset, so it gets only the 5 h deviation.
                timestamp = baseTimestamp + zoneOffsetMillisecond + zoneDeviationMillisecond;
            } else if (time.length() == 19) {
                Date utcDate = fullDataFormat.parse(time);
                // Drops the seconds and then adds 59,999 ms, which lands on the last millisecond
                // of that minute. For example, 10:15:42 becomes 10:15:00 and then 10:15:59.999.
                timestamp = utcDate.getTime() - utcDate.getSeconds() * 1000 + 59999;
            }
        } catch (ParseException exception) {
            // An unparsable time is treated as 0.
        }
        return timestamp;
    }

    /**
     * Parse the date string to milliseconds
     *
     * @param time input time
     * @param isWithOutOffset whether to leave out the extra offset
     * @return the time in millisecond
     */
    public static long parseTimeWithZone(String time, boolean isWithOutOffset) {
        // Same length-based dispatch as parseTimeToMillis. The flag picks the plain conversion or
        // one with an added offset.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long timestamp = 0;
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fullDataFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            if (time.length() == 10) {
                // Without the flag, a plain date maps to 09:00 local time, since 32,400,000 ms is
                // 9 hours. With the flag it maps to local midnight.
                timestamp = isWithOutOffset ? dataFormat.parse(time).getTime() : dataFormat.parse(time).getTime()
                    + 32400000L;
            } else if (time.length() == 12) {
                String eventDate = time.substring(0, 10);
                String zoneString = time.substring(11);
                if (isWithOutOffset) {
                    // With the flag, only the getZoneOffset table is used. For example, "F" adds 8
                    // h.
                    timestamp = dataFormat.parse(eventDate).getTime() + getZoneOffset(zoneString);
                } else {
                    long eventDateLong = dataFormat.parse(eventDate).getTime();
                    long zoneOffset = 0;
                    int oneHourMillisecond = 3600000;
                    if (!TextUtils.isEmpty(zoneString)) {
                        // This table differs from getZoneOffset. For example, "F" adds 9 h here
                        // against 8 h there, and "W" adds 2 h here but 0 there. Unknown letters
                        // add nothing.
                        switch (zoneString) {
                            case "A":
                                zoneOffset = 14 * oneHourMillisecond;
                                break;
                            case "E":
                                zoneOffset = 19 * oneHourMillisecond;
                                break;
                            case "F":
                                zoneOffset = 9 * oneHourMillisecond;
                                break;
                            case "L":
                                zoneOffset = 17 * oneHourMillisecond;
                                break;
                            case "M":
                                zoneOffset = 7 * oneHourMillisecond;
                                break;
                            case "N":
                                zoneOffset = 12 * oneHourMillisecond;
                                break;
                            case "W":
                                zoneOffset = 2 * oneHourMillisecond;
                                break;
                            case "Z":
                                zoneOffset = 24 * oneHourMillisecond;
                                break;
                            default:
                                break;
                        }
                    }
                    timestamp = eventDateLong + zoneOffset;
                }
            } else if (time.length() == 19) {
                if (isWithOutOffset) {
                    Date utcDate = fullDataFormat.parse(time);
                    // With the flag, seconds are cut off so the result is the start of the minute.
                    // Without it, the exact parsed instant is returned.
                    timestamp = utcDate.getTime() - utcDate.getSeconds() * 1000;
                } else {
                    timestamp = fullDataFormat.parse(time).getTime();
                }
            }
        } catch (ParseException exception) {
            // An unparsable string gives 0, the same value as an empty string.
            return 0;
        }
        return timestamp;
    }

    /**
     * get zone offset time in millisecond from string
     *
     * @param zoneStr the zone string is a special character of various time zones
     * @return the offset time in millisecond
     */
    public static long getZoneOffset(String zoneStr) {
        // An empty or unknown code gives 0. The call sites pass the single character after the
        // separator.
        long offset = 0;
        if (TextUtils.isEmpty(zoneStr)) {
            return offset;
        }
        int oneHourMillisecond = 3600000;
        switch (zoneStr) {
            case "A":
                offset = 13 * oneHourMillisecond;
                break;
            case "E":
                offset = 18 * oneHourMillisecond;
                break;
            case "F":
                offset = 8 * oneHourMillisecond;
                break;
            case "L":
                offset = 17 * oneHourMillisecond;
                break;
            case "M":
                offset = 5 * oneHourMillisecond;
                break;
            case "N":
                offset = 11 * oneHourMillisecond;
                break;
            case "Z":
                offset = 23 * oneHourMillisecond;
                break;
            default:
                break;
        }
        return offset;
    }

    /**
     * get the extra offset time in millisecond from string
     *
     * @param zoneStr the zone string is a special character of various time zones
     * @return the offset time in millisecond
     */
    public static long getZoneDeviationOffset(String zoneStr) {
        long offset = 0;
        int oneHourMillisecond = 3600000;
        // There is no empty-string guard, so a null code throws NullPointerException from the
        // switch. The only call site passes a one-character substring.
        switch (zoneStr) {
            case "A":
                offset = 5 * oneHourMillisecond;
                break;
            case "E":
                offset = 6 * oneHourMillisecond;
                break;
            case "F":
                offset = 4 * oneHourMillisecond;
                break;
            case "L":
                offset = 2 * oneHourMillisecond;
                break;
            case "M":
                offset = 5 * oneHourMillisecond;
                break;
            case "N":
                offset = 3 * oneHourMillisecond;
                break;
            case "W":
                offset = 5 * oneHourMillisecond;
                break;
            case "Z":
                offset = 4 * oneHourMillisecond;
                break;
            default:
                break;
        }
        return offset;
    }

    /**
     * getNoteBackupTime.
     *
     * @param data5 data5
     * @return note backup time
     */
    public static long getNoteBackupTime(String data5) {
        // An empty data5 and a data5 that cannot be read as a Data5Entrty both give 0, which
        // callers treat as never backed up.
        if (TextUtils.isEmpty(data5)) {
            HwNotePadLog.error("CompatibilityUtil", "getNoteBackupTime data is empty");
            return 0;
        }
        Data5Entrty resently5Entrty = GsonUtil.fromJson(data5, Data5Entrty.class);
        if (resently5Entrty == null) {
            HwNotePadLog.error("CompatibilityUtil", "getNoteBackupTime -> get invalid data5Entrty");
            return 0;
        }
        long backupTime = 0;
        try {
            // A missing or non-numeric data9 throws NumberFormatException and leaves the result at
            // 0.
            backupTime = Long.parseLong(resently5Entrty.getData9());
        } catch (NumberFormatException e) {
            HwNotePadLog.error("CompatibilityUtil", "getNoteBackupTime -> parse data9 fail");
        }
        return backupTime;
    }

    /**
     * parseDataVersion.
     *
     * @param data5 data5
     * @return data version
     */
    public static int parseDataVersion(String data5) {
        if (TextUtils.isEmpty(data5)) {
            HwNotePadLog.error("CompatibilityUtil", "getNoteDataVersion data is empty");
            return 0;
        }
        Data5Entrty resently5Entrty = GsonUtil.fromJson(data5, Data5Entrty.class);
        if (resently5Entrty == null) {
            HwNotePadLog.error("CompatibilityUtil", "getNoteDataVersion -> get invalid data5Entrty");
            return 0;
        }
        int dataVersion = 0;
        try {
            // A missing or non-numeric data8 leaves the version at 0, so such notes count as old.
            dataVersion = Integer.parseInt(resently5Entrty.getData8());
        } catch (NumberFormatException e) {
            HwNotePadLog.error("CompatibilityUtil", "getNoteDataVersion -> parse data8 fail");
        }
        return dataVersion;
    }

    /**
     * getNoteDataVersion.
     *
     * @param noteable noteable
     * @return data version
     */
    public static int getNoteDataVersion(Noteable noteable) {
        if (noteable == null) {
            HwNotePadLog.error("CompatibilityUtil", "getNoteDataVersion -> get null noteable");
            return 0;
        }
        return parseDataVersion(noteable.getData5());
    }

    /**
     * isCompatibleVersion.
     *
     * @param noteable noteable
     * @return compatible version
     */
    public static boolean isCompatibleVersion(Noteable noteable) {
        // Versions 0 and 1 are compatible. Only a version above 1 is not.
        return getNoteDataVersion(noteable) <= 1;
    }

    /**
     * isOldVersion.
     *
     * @param noteable noteable
     * @return old version
     */
    public static boolean isOldVersion(Noteable noteable) {
        // Only version 0 counts as old. This includes notes whose version could not be read.
        return getNoteDataVersion(noteable) < 1;
    }

    /**
     * isOldDataVersion.
     *
     * @param data5 data5
     * @return old data version
     */
    public static boolean isOldDataVersion(String data5) {
        return parseDataVersion(data5) < 1;
    }

    /**
     * isBackupNote.
     *
     * @param noteable noteable
     * @return backup note
     */
    public static boolean isBackupNote(@Nullable Noteable noteable) {
        if (noteable == null) {
            HwNotePadLog.error("CompatibilityUtil", "isBackupNote -> get null noteable");
            return false;
        }
        // Notes at version 1 or above are never treated as backup notes, whatever their backup
        // time.
        if (!isOldVersion(noteable)) {
            HwNotePadLog.info("CompatibilityUtil", "isBackupNote -> the note is a new version of the note");
            return false;
        }
        long backupTime = getNoteBackupTime(noteable.getData5());
        if (backupTime <= 0) {
            HwNotePadLog.info("CompatibilityUtil", "isBackupNote -> the note have never been backed up");
            return false;
        }
        // The note counts as backed up only when the backup time is at or after the last
        // modification. For example, a backup at 1000 and a modification at 1200 give false.
        return backupTime >= noteable.getLastModifiedTime();
    }

    /**
     * upgradeDataVersion.
     *
     * @param noteable noteable
     * @return version
     */
    public static int upgradeDataVersion(Noteable noteable) {
        if (noteable == null) {
            HwNotePadLog.error("CompatibilityUtil", "upgradeDataVersion -> get null noteable");
            return 0;
        }
        Data5Entrty reNewData5Entrty = GsonUtil.fromJson(noteable.getData5(), Data5Entrty.class);
        if (reNewData5Entrty == null) {
            // When data5 cannot be read, a fresh entry is used, so a note is still upgraded and
            // given a data5.
            reNewData5Entrty = new Data5Entrty();
        }
        int oldVersion = 0;
        try {
            oldVersion = Integer.parseInt(reNewData5Entrty.getData8());
        } catch (NumberFormatException e) {
            HwNotePadLog.error("CompatibilityUtil", "upgradeDataVersion -> parse data8 fail");
        }
        // A version above 1 is returned unchanged and data5 is not written. Every other version, 0
        // and 1 included, is set to 1.
        if (oldVersion > 1) {
            HwNotePadLog.info("CompatibilityUtil",
                    "upgradeDataVersion -> oldVersion is later than new, oldVersion:" + oldVersion);
            return oldVersion;
        }
        HwNotePadLog.info("CompatibilityUtil", "upgradeDataVersion -> upgrade note data version to newVersion:" + 1);
        reNewData5Entrty.setData8(String.valueOf(1));
        // The updated entry is serialised back into data5, so the new version lives only in the
        // note object until the caller saves it.
        noteable.setData5(GsonUtil.toJson(reNewData5Entrty));
        return 1;
    }

    /**
     * updateOldNoteToNewNote
     *
     * @param noteable noteable
     * @param newUuid  newUuid
     * @param context  context
     */
    public static void updateOldNoteToNewNote(Noteable noteable, String newUuid, Context context) {
        if (noteable == null || TextUtils.isEmpty(newUuid) || context == null) {
            HwNotePadLog.error("CompatibilityUtil", "updateOldNoteToNewNote -> params is invalid");
            return;
        }
        // The old uuid is read before the prefix is overwritten. Every replacement below depends
        // on it, so moving it after setPrefixUuid would turn each replace into a no-op.
        String oldUuid = noteable.getPrefixUuid().toString();
        noteable.setPrefixUuid(newUuid);
        HwNotePadLog.info("CompatibilityUtil", "updateOldNoteToNewNote uuid ", oldUuid, " -> ", newUuid);
        // Guid and unstructured fields are cleared, so the migrated note carries none of the old
        // note's identifiers in them.
        noteable.setGuid(null);
        noteable.setUnstructUuid(null);
        noteable.setUnstructData(null);
        // Rename the first attach name to the new uuid.
        String firstAttachName = noteable.getFirstAttachName();
        if (!TextUtils.isEmpty(firstAttachName)) {
            // A graffiti image file in the image directory is renamed as well.
            if (firstAttachName.contains("graffiti")) {
                File imageDir = NotesUtils.getImageDir(context);
                // The file is moved before the name field is updated, because the source path is
                // built from the old name.
                FileUtils.moveFile(new File(imageDir, firstAttachName),
                        new File(imageDir, firstAttachName.replace(oldUuid, newUuid)));
            }
            noteable.setFirstAttachName(noteable.getFirstAttachName().replace(oldUuid, newUuid));
        }
        // Only the uuid inside the text content is changed.
        if (!TextUtils.isEmpty(noteable.getContent())) {
            noteable.setContent(noteable.getContent().toString().replace(oldUuid, newUuid));
        }
        if (!TextUtils.isEmpty(noteable.getHtmlContent())) {
            noteable.setHtmlContent(noteable.getHtmlContent().replace(oldUuid, newUuid));
        }
        // The file at the path in data1 is renamed to the new uuid.
        if (!TextUtils.isEmpty(noteable.getData1())) {
            // The move happens before setData1, because both paths are built from the old data1
            // value.
            FileUtils.moveFile(new File(noteable.getData1()),
                    new File(noteable.getData1().replace(oldUuid, newUuid)));
            noteable.setData1(noteable.getData1().replace(oldUuid, newUuid));
        }
        // The file at the path in data2 is renamed to the new uuid.
        if (!TextUtils.isEmpty(noteable.getData2())) {
            FileUtils.moveFile(new File(noteable.getData2()),
                    new File(noteable.getData2().replace(oldUuid, newUuid)));
            noteable.setData2(noteable.getData2().replace(oldUuid, newUuid));
        }
        // The old uuid in data5 needs to be replaced as new uuid.
        String data5 = noteable.getData5();
        if (!TextUtils.isEmpty(data5) && data5.contains(oldUuid)) {
            // This must run before upgradeDataVersion. That method re-reads data5 from the note,
            // so the replaced uuid survives into the rewritten JSON.
            noteable.setData5(data5.replace(oldUuid, newUuid));
        }
        // The file named at the end of the data9 path is renamed in the image directory.
        if (!TextUtils.isEmpty(noteable.getData9())) {
            int lastSymbol = noteable.getData9().lastIndexOf("/");
            String oldFileName = noteable.getData9().substring(lastSymbol + 1);
            File imageDir = NotesUtils.getImageDir(context);
            // Only the last path segment is moved, and it is moved inside the image directory,
            // while the whole data9 string has the uuid replaced. For example, "a/b/old.png" moves
            // imageDir/old.png to imageDir/new.png.
            FileUtils.moveFile(new File(imageDir, oldFileName),
                    new File(imageDir, oldFileName.replace(oldUuid, newUuid)));
            noteable.setData9(noteable.getData9().replace(oldUuid, newUuid));
        }
        // Final modifier data.
        upgradeDataVersion(noteable);
        // The report is sent once for each migrated note, after all fields and files are updated.
        EventReporter.reportNoteUpdateToNewVersion(context);
    }

    private static LinearLayout findSearchPlate(Context context, SearchView searchView) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        // The id is resolved by name at run time. If that lookup or the find fails, the instanceof
        // check below yields null.
        View view = searchView.findViewById(context.getResources().getIdentifier("android:id/search_plate",
                null, null));
        return view instanceof LinearLayout ? (LinearLayout) view : null;
    }

    /**
     * Update the resource configuration for a certain language, without need to update the system language.
     *
     * @param context  Context information
     * @param id       Resource id
     * @param language Language to be updated
     * @param locale   Locale to restore afterwards
     * @return Resource string
     */
    public static String getStringInLocale(Context context, int id, String language, Locale locale) {
        if (context == null || language == null) {
            HwNotePadLog.warn("TimeUtils", "if context == null " + (context == null));
            return "";
        }

        Resources resources = context.getResources();
        // If the resource is not empty, update the resource language.
        if (resources != null) {
            // Only a value with exactly two parts is applied. For example, "zh_CN" becomes
            // Locale("zh", "CN"), while "en" or "zh_Hans_CN" only logs an error, and the string
            // comes from the copied configuration's current locale.
            String[] languages = language.split("_");

            // A copy is changed, so the context's own Configuration object is not modified.
            Configuration configuration = new Configuration(resources.getConfiguration());

            if (languages.length == 2) {
                configuration.locale = new Locale(languages[0], languages[1]);
            } else {
                HwNotePadLog.error("TimeUtils", "the input language is error");
            }
            // The new Resources shares the context's AssetManager and display metrics but uses the
            // changed locale.
            resources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), configuration);
        }

        // If after changing the language of the resource, it is still likely to be empty, directly return an empty string.
        if (resources == null) {
            HwNotePadLog.warn("TimeUtils", "resources is null");
            return "";
        }
        String string = resources.getString(id);
        // Creating resources updates the shared assets, so set them back to the given locale.
        Configuration restoreConfiguration = new Configuration(resources.getConfiguration());
        restoreConfiguration.locale = locale;
        // The Resources built here is not kept. Its construction is what is needed.
        new Resources(resources.getAssets(), resources.getDisplayMetrics(), restoreConfiguration);
        return string;
    }

    private static boolean isPaddingZero(EditText editSrc) {
        // Start and end padding are used, so the result does not depend on layout direction.
        int notRtlStart = editSrc.getPaddingStart();
        int notRtlEnd = editSrc.getPaddingEnd();
        return notRtlStart == 0 && notRtlEnd == 0;
    }
}
