/*
 * Routes reads and writes of notes, folder tags, task rows and attachment rows through the content
 * resolver, and runs a few raw SQL statements directly on the writable database for recycle-bin
 * moves. Saving goes through insertOrUpdateNote: it turns a note object into column values with
 * writeNoteToContentValue, tries an update by id, then by prefix uuid, and inserts only if both
 * fail, syncing attachments afterwards; SAVE_LOCK keeps the single and batch save paths from
 * running together. Imported values enter through insertContentValuesWithExitsChecking, which
 * detects their format and then reuses a matching row, updates it, or inserts and copies cached
 * files. Deletion has two stages: the mark methods flip delete_flag and dirty, while deleteNotes
 * removes the rows and their files. Query helpers log database errors and return empty lists, null
 * or empty Optionals; methods that return a Cursor hand ownership of it to the caller.
 */
package com.example.android.notepad.data;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import app.common.util.AppUtils;


import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.compat.NotesDataCompat;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.data.DbBackupHelper;
import com.huawei.android.notepad.folder.data.AssociationData;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.readlater.util.DigestQueryUtil;
import com.huawei.android.notepad.readlater.util.ReadLaterFileUtil;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.android.notepad.locked.dao.LockedDataQueryHelper;
import com.huawei.notepad.settings.CalendarIntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.log.HwNotePadLog;
public class NotesDataHelper {
    /**
     * Wildcard wrapped around an escaped term to build a contains-style LIKE pattern, so "abc"
     * becomes "%abc%".
     */
    public static final String PERCENT_SIGN = "%";
    private static final String TAG = "NotesDataHelper";
    private static final String PACKAGE_NAME_BACKUP = "com.huawei.KoBackup";
    /**
     * Milliseconds that insertOrUpdateNote and insertOrUpdateNoteInBatch wait for SAVE_LOCK before
     * giving up without saving.
     */
    private static final int WAIT_LOCK_MAX_TIME = 100;
    /**
     * Shared by the instance-level save paths so a single save and a batch save never run at the
     * same time; tryLock is used, so a busy lock makes the caller skip its save instead of
     * blocking.
     */
    private static final ReentrantLock SAVE_LOCK = new ReentrantLock();

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile NotesDataHelper sInstance;
    /**
     * Application context when one is available, fixed in the constructor; resources, package info
     * and file directories are all read through it.
     */
    private Context mContext;
    private ContentResolver mContentResolver;
    private final AttachmentDataHelper mAttDataHelper;
    private static final String FIELD_PENDING = "is_pending";

    private static final String OP_AND = " AND ";
    private static final String OP_EQUAL = " = ? ";
    private static final String EQUAL_SIGN = " = ";
    /**
     * Escape character bound to every "escape ?" placeholder; filterSearchText puts it in front of
     * each LIKE special character.
     */
    public static final String ESCAPE_TEXT = "\\";
    /**
     * Id that insertNote keeps when the last segment of the provider's uri cannot be parsed.
     */
    private static final long INVALID_ID = -1;
    public static final int INT_VAL_TRUE = 1;
    public static final int INT_VAL_FALSE = 0;

    /**
     * Returned by the update and delete helpers on failure or when an update is refused; save
     * paths treat a count of zero or less as a cue to fall back to insert.
     */
    public static final int UPDATE_ERROR = -1;
    private static final int INDEX_PLUS = 1;

    /**
     * Use getInstance.
     *
     * @param context context
     */
    private NotesDataHelper(Context context) {
        // Fails fast on null. Switching to the application context keeps the process-wide
        // singleton from holding a shorter-lived component such as an activity.
        Objects.requireNonNull(context, "construct NotesDataHelper error: context is null! ");
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        mContext = context;
        mContentResolver = context.getContentResolver();
        mAttDataHelper = AttachmentDataHelper.getInstance(mContext);
    }

    /**
     * Get NotesDataHelper.
     *
     * @param context context
     * @return the NotesDataHelper.
     */
    public static NotesDataHelper getInstance(Context context) {
        // Double-checked locking: only the first caller's context is used, and later calls get the
        // same instance whatever context they pass.
        if (sInstance == null) {
            synchronized (NotesDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotesDataHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * filter Search Text.
     *
     * @param searchText The text to be searched
     * @return searchText searchText
     */
    public static String filterSearchText(String searchText) {
        // Null becomes an empty string, which yields the pattern "%%" and so matches every row.
        if (Objects.isNull(searchText)) {
            return "";
        }
        String filterSearchText = searchText.trim();
        // The backslash must be escaped first; if % were escaped first, the backslash added for it
        // would then be doubled. Example: "a%b_" becomes "a\%b\_", which LIKE ... ESCAPE '\' reads
        // literally.
        String[] textArray = {ESCAPE_TEXT, PERCENT_SIGN, "_"};
        for (String text : textArray) {
            filterSearchText = filterSearchText.replace(text, ESCAPE_TEXT + text);
        }
        return filterSearchText;
    }

    /**
     * Same escaping, then every space removed, so the term "a b" becomes "ab"; used only for the
     * attachment_details pattern.
     */
    private static String filterSearchTextRemoveSpace(String searchText) {
        return filterSearchText(searchText).replaceAll(" ", "");
    }

    /**
     * Generate search SelectionArgs.
     *
     * @param searchText search Text.
     * @param searchSelectionArgs Selection Arguments of search item.
     * @return String[] selectionArgs
     */
    public static String[] getSearchSelectionArgs(String searchText, String[] searchSelectionArgs) {
        // The six leading values pair one-to-one with the placeholders of getSearchSelection: the
        // content_text pattern, escape, the title pattern, escape, the space-free
        // attachment_details pattern, escape. Extra arguments are appended after them, so any
        // clause the caller adds must come after that selection in the query.
        ArrayList<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(PERCENT_SIGN + filterSearchText(searchText) + PERCENT_SIGN);
        selectionArgs.add(ESCAPE_TEXT);
        selectionArgs.add(PERCENT_SIGN + filterSearchText(searchText) + PERCENT_SIGN);
        selectionArgs.add(ESCAPE_TEXT);
        selectionArgs.add(PERCENT_SIGN + filterSearchTextRemoveSpace(searchText) + PERCENT_SIGN);
        selectionArgs.add(ESCAPE_TEXT);
        if (searchSelectionArgs != null && searchSelectionArgs.length > 0) {
            List<String> otherSelectionArgs = Arrays.asList(searchSelectionArgs);
            selectionArgs.addAll(otherSelectionArgs);
        }
        return selectionArgs.toArray(new String[0]);
    }

    /**
     * Builds eight values for getSearchTextAndFileNameSelection in placeholder order: the
     * content_text and title patterns with their escapes, the space-free attachment_details
     * pattern, then the data1 pattern, which keeps its spaces. Caller arguments follow them.
     */
    public static String[] getSearchTextAndFileNameSelectionArgs(String searchText, String[] otherSelectionArgs) {
        ArrayList<String> selectionArgs = new ArrayList<>();
        final int twoCount = 2;
        for (int i = 0; i < twoCount; ++i) {
            selectionArgs.add(PERCENT_SIGN + filterSearchText(searchText) + PERCENT_SIGN);
            selectionArgs.add(ESCAPE_TEXT);
        }
        selectionArgs.add(PERCENT_SIGN + filterSearchTextRemoveSpace(searchText) + PERCENT_SIGN);
        selectionArgs.add(ESCAPE_TEXT);
        selectionArgs.add(PERCENT_SIGN + filterSearchText(searchText) + PERCENT_SIGN);
        selectionArgs.add(ESCAPE_TEXT);
        if (otherSelectionArgs != null && otherSelectionArgs.length > 0) {
            List<String> otherSelectionArgsList = Arrays.asList(otherSelectionArgs);
            selectionArgs.addAll(otherSelectionArgsList);
        }

        return selectionArgs.toArray(new String[0]);
    }

    /**
     * Contains-match on the note text, the title, or any attachment row of the note whose details
     * match. Six placeholders, filled by getSearchSelectionArgs.
     */
    public static String getSearchSelection() {
        return "( content_text like ? escape ? or title like ? escape ? or prefix_uuid in (select note_uuid from attachment_table where attachment_details like ? escape ? ) )";
    }

    /**
     * AND binds tighter than OR in SQL, so attachment_type >= 5 restricts only the data1 match,
     * not the attachment_details match. Eight placeholders, filled by
     * getSearchTextAndFileNameSelectionArgs.
     */
    public static String getSearchTextAndFileNameSelection() {
        return "( content_text like ? escape ? or title like ? escape ? or prefix_uuid in (select note_uuid from attachment_table where attachment_details like ? escape ? or data1 like ? escape ? and attachment_type >= 5) )";
    }

    /**
     * Get contentValues for the contents table.
     *
     * @param noteable noteable.
     * @return ContentValues contentValues.
     */
    private ContentValues getContentValuesForContents(Noteable noteable) {
        // Row for the contents table, keyed in its uuid column by the note's prefix uuid; the
        // private updateNote writes it after the notes row.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", noteable.getPrefixUuid().toString());
        contentValues.put("content_text", noteable.getContentText());
        contentValues.put("html", noteable.getHtmlContent());
        return contentValues;
    }

    private void deleteRelatedRecord(final String fileName, final CharSequence uuid) {
        // File and ASR cleanup runs on the shared thread pool, so deleteNotes returns without
        // waiting for the disk work.
        ThreadPoolManager2.getInstance().execute(() -> deleteRecordAndAsrFiles(fileName, uuid));
    }

    private void deleteWebCache(Noteable mNoteData) {
        // An empty string and "{}" both mean no web data. From the parsed data8, a non-empty data9
        // id goes to the digest deletion helper, and any non-empty path or url fields are gathered
        // under the keys that ReadLaterFileUtil.deleteReadLaterFiles reads.
        if (!TextUtils.isEmpty(mNoteData.getData8()) && !Objects.equals(mNoteData.getData8(), "{}")) {
            Data8Entrty data8Entrty = GsonUtil.fromJson(mNoteData.getData8(), Data8Entrty.class);
            if (data8Entrty != null) {
                if (!TextUtils.isEmpty(data8Entrty.getData9())) {
                    notifyHitouchDeleteRes(data8Entrty.getData9());
                }
                HashMap<String, String> readLaterMap = new HashMap<>(20);
                if (!TextUtils.isEmpty(data8Entrty.getData6())) {
                    readLaterMap.put("KEY_HTML_PATH", data8Entrty.getData6());
                }
                if (!TextUtils.isEmpty(data8Entrty.getData5())) {
                    readLaterMap.put("KEY_LOCAL_URL", data8Entrty.getData5());
                }
                if (!TextUtils.isEmpty(data8Entrty.getData2())) {
                    readLaterMap.put("KEY_THUMBNAIL", data8Entrty.getData2());
                }
                if (!TextUtils.isEmpty(data8Entrty.getData3())) {
                    readLaterMap.put("KEY_THUMBNAIL_URL", data8Entrty.getData3());
                }
                ReadLaterFileUtil.deleteReadLaterFiles(readLaterMap);
            }
        }
    }

    /**
     * Builds a predicate that keeps only the first element for each key.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // The map lives inside the returned predicate, so each call gives a fresh filter; reusing
        // one predicate across streams would treat keys seen earlier as duplicates. putIfAbsent
        // returns null only for the first element with a given key, and ConcurrentHashMap keeps
        // this correct if the stream runs in parallel.
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return (values) -> seen.putIfAbsent(keyExtractor.apply(values), Boolean.TRUE) == null;
    }

    /**
     * Keeps the stored graffiti fields when the stored note has graffiti and the stylus paint is available.
     *
     * @param content the values to be written.
     * @param dbOldNote the stored note.
     */
    private void repairGraffiti(ContentValues content, Noteable dbOldNote) {
        // Decides from the note passed in, which in writeNoteToContentValue is the same note being
        // written. Each listed column whose value on that note is empty is dropped from the
        // values, so an update leaves the stored column as it was instead of overwriting it with
        // empty data.
        if (HwNotePadApplication.hasGraffiti(dbOldNote.getPrefixUuid().toString())
                && NotesUtils.isStylusPaintAvailable()) {
            HwNotePadLog.info(TAG, "repairGraffiti");
            if (TextUtils.isEmpty(dbOldNote.getData1())) {
                content.remove("data1");
            }
            if (TextUtils.isEmpty(dbOldNote.getData9())) {
                content.remove("data9");
            }
            if (!dbOldNote.isHasAttachment()) {
                content.remove("has_attachment");
            }
            if (TextUtils.isEmpty(dbOldNote.getFirstAttachName())) {
                content.remove("first_attach_name");
            }
        }
    }

    /**
     * insertNote calls this on every values set it inserts. A missing or empty html is replaced by
     * a minimal one-element note document, and a missing title key becomes an empty title; an
     * existing non-empty html or title is left as it is.
     */
    private void reviseValues(ContentValues values) {
        if (!values.containsKey("html")
                || TextUtils.isEmpty(values.getAsString("html"))) {
            HwNotePadLog.warn(TAG, "revise html field, contain html key: "
                    + values.containsKey("html"));
            values.put("html",
                    "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        }

        if (!values.containsKey("title")) {
            HwNotePadLog.info(TAG, "revise title filed");
            values.put("title", "");
        }
    }

    /**
     * Syncs attachments note by note after the bulk insert; null entries are skipped.
     */
    private void insertAttachmentsFromNote(ArrayList<NoteData> convertData) {
        for (NoteData noteData : convertData) {
            if (noteData == null) {
                continue;
            }
            mAttDataHelper.syncAttachments(noteData);
        }
    }

    /**
     * Returns false for null or empty input, or when the bulk insert throws SQLException.
     * Attachments are synced only after a successful insert.
     */
    public boolean bulkInsertNotes(ArrayList<NoteData> notes) {
        if (notes == null) {
            HwNotePadLog.error(TAG, "bulkInsertNotes, notes is null.");
            return false;
        }
        int size = notes.size();
        if (size == 0) {
            HwNotePadLog.error(TAG, "bulkInsertNotes, notes is empty.");
            return false;
        }
        ContentValues[] valuesArray = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            Noteable noteable = notes.get(i);
            if (noteable != null) {
                // Any ASR task id stored in data7 inside data5 is cleared on the note itself
                // before its values are built, so the inserted copies carry no task id.
                Data5Entrty data5Entrty = AsrUtils2.parseEntity(noteable.getData5());
                if (data5Entrty != null) {
                    Data5Data7 data5Data7 = GsonUtil.fromJson(data5Entrty.getData7(), Data5Data7.class);
                    if (data5Data7 != null && !TextUtils.isEmpty(data5Data7.getAsrTaskId())) {
                        data5Data7.setAsrTaskId("");
                        data5Entrty.setData7(GsonUtil.toJson(data5Data7));
                        noteable.setData5(GsonUtil.toJson(data5Entrty));
                    }
                }
                // Remote-format columns are added after the generic ones; a null note leaves its
                // slot in valuesArray null.
                ContentValues values = writeNoteToContentValue(new ContentValues(), noteable);
                RemoteDataConvertUtils.fillContentValues(values, noteable);
                valuesArray[i] = values;
            }
        }
        try {
            mContentResolver.bulkInsert(NotePadContract.NOTES_LIST_URI, valuesArray);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "bulkInsertNotes, insert Exception.");
            return false;
        }
        // Runs only after bulkInsert has returned without an SQLException, so attachments are
        // never synced for a batch whose insert threw.
        insertAttachmentsFromNote(notes);
        return true;
    }

    /**
     * Handles format -1 values. Result codes: 2 when a row with the same modified, created and
     * content values already exists (its uri is returned and nothing is inserted), 1 after a
     * successful insert, and 0 when upgradeValues yields null or the insert fails.
     */
    private Pair<Uri, Integer> insertIntoVersionZore(ContentValues values) {
        int res;
        ContentValues cv = NotesDataCompat.upgradeValues(values);
        Uri uri = null;
        if (cv != null) {
            // if an identical note exists, reuse it instead of inserting
            ArrayList<Uri> queryResult = queryAllNotesToUri("modified=? AND created=? AND content=?",
                    new String[]{cv.getAsString("modified"), cv.getAsString("created"),
                            cv.getAsString("content")});

            // With several matches, the first one in modified DESC order is reused.
            if (queryResult.size() > 0) {
                uri = queryResult.get(0);
                res = 2;
            } else {
                uri = insertNote(cv);
                // insert success
                if (uri != null) {
                    res = 1;
                } else {
                    res = 0;
                }
            }
        } else {
            res = 0;
        }
        return new Pair<Uri, Integer>(uri, res);
    }

    /**
     * Returns three selection values for queryTagByTypeAndName: the display name, the system key,
     * and "3" as the type bound. A name equal to either the localized default name or the system
     * key of work, personal, life or travel maps to that pair, so "sys-def-work" gives {localized
     * work name, "sys-def-work", "3"}. Any other name, an empty name, a missing context or a
     * missing resource gives {name, name, "3"}.
     */
    private String[] getTagDisplayName(String name) {
        if (TextUtils.isEmpty(name) || mContext == null) {
            return new String[]{name, name, String.valueOf(3)};
        }
        try {
            String defaultWorkName = mContext.getResources().getString(R.string.default_tag_name_work);
            if (name.equals(defaultWorkName) || name.equals("sys-def-work")) {
                return new String[]{defaultWorkName, "sys-def-work", String.valueOf(3)};
            }
            String defaultPersonName = mContext.getResources().getString(R.string.default_tag_name_personal);
            if (name.equals(defaultPersonName) || name.equals("sys-def-personal")) {
                return new String[]{defaultPersonName, "sys-def-personal", String.valueOf(3)};
            }
            String defaultLifeName = mContext.getResources().getString(R.string.default_tag_name_life);
            if (name.equals(defaultLifeName) || name.equals("sys-def-life")) {
                return new String[]{defaultLifeName, "sys-def-life", String.valueOf(3)};
            }
            String defaultTravelName = mContext.getResources().getString(R.string.default_tag_name_travel);
            if (name.equals(defaultTravelName) || name.equals("sys-def-travel")) {
                return new String[]{defaultTravelName, "sys-def-travel", String.valueOf(3)};
            }
            return new String[]{name, name, String.valueOf(3)};
        } catch (Resources.NotFoundException ex) {
            HwNotePadLog.error(TAG, "not found resources");
            return new String[]{name, name, String.valueOf(3)};
        }
    }

    /**
     * True when at least one task row has a non-zero dirty flag; a null cursor or an SQLException
     * counts as false.
     */
    private boolean isTaskNeedSync() {
        Cursor selectCursor = null;
        boolean queryResult = false;
        final String selection = "tasks_table.dirty <> 0";
        try {
            selectCursor = mContentResolver.query(TaskProviderContract.tasksAllUri, new String[]{"dirty"},
                    selection, null, null);
            if (selectCursor != null) {
                queryResult = selectCursor.getCount() > 0;
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in isTaskNeedSync");
        } finally {
            AppUtils.closeQuietly(selectCursor);
        }
        return queryResult;
    }

    /**
     * A note counts as pending when either dirty or delete_flag is non-zero, so recycled notes
     * also need a sync; failures count as false.
     */
    private boolean isNotesNeedSync() {
        Cursor selectCursor = null;
        boolean queryResult = false;
        final String selection = "dirty <> 0 or delete_flag <> 0";
        try {
            selectCursor = mContentResolver.query(TaskProviderContract.notesAllUri, new String[]{"dirty"},
                    selection, null, null);
            if (selectCursor != null) {
                queryResult = selectCursor.getCount() > 0;
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in isNotesNeedSync");
        } finally {
            AppUtils.closeQuietly(selectCursor);
        }
        return queryResult;
    }

    /**
     * Same rule as isNotesNeedSync, applied to folder tags.
     */
    private boolean isTagsNeedSync() {
        Cursor selectCursor = null;
        boolean queryResult = false;
        final String selection = "dirty <> 0 or delete_flag <> 0";
        try {
            selectCursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, new String[]{"dirty"},
                    selection, null, null);
            if (selectCursor != null) {
                queryResult = selectCursor.getCount() > 0;
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in isTagsNeedSync");
        } finally {
            AppUtils.closeQuietly(selectCursor);
        }
        return queryResult;
    }

    /**
     * The dirty-note set comes from NotesUtils.getDirtyNoteUuids. Its criteria may differ from
     * isNotesNeedSync.
     */
    private int getNotesDirtyCount() {
        List<String> dirtyUuids = NotesUtils.getDirtyNoteUuids(mContext);
        return dirtyUuids == null ? 0 : dirtyUuids.size();
    }

    /**
     * Counts rows under the same condition as isTagsNeedSync; 0 on a null cursor or SQLException.
     */
    private int getTagsDirtyCount() {
        Cursor selectCursor = null;
        int count = 0;
        final String selection = "dirty <> 0 or delete_flag <> 0";
        try {
            selectCursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, new String[]{"dirty"},
                    selection, null, null);
            if (selectCursor != null) {
                count = selectCursor.getCount();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in isTagsNeedSync");
        } finally {
            AppUtils.closeQuietly(selectCursor);
        }
        return count;
    }

    /**
     * Counts rows under the same condition as isTaskNeedSync; 0 on failure.
     */
    private int getTaskDirtyCount() {
        Cursor selectCursor = null;
        int count = 0;
        final String selection = "tasks_table.dirty <> 0";
        try {
            selectCursor = mContentResolver.query(TaskProviderContract.tasksAllUri, new String[]{"dirty"},
                    selection, null, null);
            if (selectCursor != null) {
                count = selectCursor.getCount();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in isTaskNeedSync");
        } finally {
            AppUtils.closeQuietly(selectCursor);
        }
        return count;
    }

    /**
     * Sum of the three dirty counts: notes come from NotesUtils, while tags and tasks come from
     * provider queries.
     */
    public int getLocalAllDirtyCount() {
        return getNotesDirtyCount() + getTagsDirtyCount() + getTaskDirtyCount();
    }

    /**
     * Short-circuits, so tags and tasks are queried only when the notes check is false.
     */
    public boolean hasDirtyRecord() {
        return isNotesNeedSync() || isTagsNeedSync() || isTaskNeedSync();
    }

    /**
     * Deletes the record file at recordName if it exists. Then, for a non-empty uuid, it removes
     * the note's ASR tasks and every .bak or .json file in the record directory whose name
     * contains the uuid. Example: with uuid u1, "u1.json" and "x_u1.bak" are deleted, while
     * "u1.mp3" is kept.
     */
    public void deleteRecordAndAsrFiles(String recordName, CharSequence uuid) {
        File file = new File(recordName);
        if (file.exists()) {
            boolean deleteFile = file.delete();
            if (!deleteFile) {
                HwNotePadLog.info(TAG, "delete record dir failed");
            } else {
                HwNotePadLog.info(TAG, " FILE_DELETE delete record " + file);
            }
        }

        // Without a uuid, only the record file itself can be removed.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        AsrTaskServiceStubImpl.getInstance(mContext)
                .deleteTaskByNoteUuid(mContext, uuid.toString());

        File folderDir = NotesUtils.getRecordDir(BaseApplication.getAppContext());
        if (TextUtils.isEmpty(uuid) || folderDir == null) {
            return;
        }

        File[] existedRecordRelatedFileArray = folderDir.listFiles();
        if (existedRecordRelatedFileArray == null || existedRecordRelatedFileArray.length <= 0) {
            return;
        }

        for (File recordRelatedFile : existedRecordRelatedFileArray) {
            if (!recordRelatedFile.exists()) {
                continue;
            }

            if (!recordRelatedFile.getName().contains(uuid)) {
                continue;
            }

            if (!recordRelatedFile.getName().endsWith(".bak")
                    && !recordRelatedFile.getName().endsWith(".json")) {
                continue;
            }

            if (!recordRelatedFile.delete()) {
                HwNotePadLog.warn("FileUtils", "asrRelateFile delete fail.");
            }
        }
    }

    /**
     * Runs inside one transaction on the helper's writable database. Each note gets its tag and
     * folder and is marked dirty; it is updated by id when its id is positive, and inserted when
     * that update returns null. The first note that can be neither updated nor inserted stops the
     * loop, and the transaction ends without being marked successful. An IllegalArgumentException
     * is only logged, and the finally block then marks the transaction successful. sql is passed
     * to the private updateNote as the uuid of the contents row.
     */
    private void insertOrUpdateNoteInBatchInner(List<Noteable> noteDatas, String sql) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean fail = false;
        try {
            db.beginTransaction();
            for (Noteable noteable : noteDatas) {
                setTagAndFolderID(noteable);
                noteable.setDirty(true);
                Noteable tempNote = null;
                // A positive id marks a note that is already stored; this update also clears guid
                // and unstruct_uuid through the private updateNote.
                if (noteable.getId() > 0) {
                    HwNotePadLog.debug(TAG, "insertOrUpdateNoteInBatchInner update note, unstruct uuid = ",
                            noteable.getUnstructUuid(), ",guid=", noteable.getGuid());
                    tempNote = updateNote(noteable, sql, true);
                }
                if (tempNote == null) {
                    HwNotePadLog.info(TAG, "insertOrUpdateNoteInBatchInner insert note, unstruct uuid = ",
                            noteable.getUnstructUuid(), ",guid=", noteable.getGuid());
                    tempNote = insertNoteAndAttachment(noteable);
                }
                if (tempNote == null) {
                    fail = true;
                    break;
                }
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "insertOrUpdateNoteInBatchInner IllegalArgumentException");
        } finally {
            if (!fail) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }

    /**
     * Returns true for a null uri, and false for any uri that is not a numeric MediaStore image
     * item or whose row cannot be read. It returns true only when the row reports is_pending equal
     * to 1.
     */
    public boolean isCachedImage(Uri uri) {
        if (Objects.isNull(uri)) {
            HwNotePadLog.warn(TAG, "isCachedImage uri null");
            return true;
        }
        // only media store image uris from the gallery are checked
        boolean isFromGallery = false;
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(authority) || TextUtils.isEmpty(path)) {
            HwNotePadLog.error("FileUtils", "uri invalid");
        } else if (scheme.length() > 1024 || authority.length() > 1024 || path.length() > 1024) {
            HwNotePadLog.error("FileUtils", "uri length is too long");
        } else {
            String uriString = scheme + "://" + authority + path;
            String lastPathSegment = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastPathSegment)) {
                int index = uriString.indexOf(lastPathSegment);
                if (index < 0) {
                    HwNotePadLog.error("FileUtils", "not found lastPathSegment");
                } else {
                    isFromGallery = TextUtils.equals(TextUtils.substring(uriString, 0, index),
                            "content://media/external/images/media/") && TextUtils.isDigitsOnly(lastPathSegment);
                }
            }
        }
        if (!isFromGallery) {
            HwNotePadLog.error(TAG, "uri not from gallery");
            return false;
        }
        HwNotePadLog.info(TAG, "gallery image check");
        String[] projection = {FIELD_PENDING};
        Cursor query = null;
        boolean isPending = false;
        try {
            final int indexZero = 0;
            final int indexInvalid = -1;
            final int pendingTrue = 1;
            query = mContentResolver.query(uri, projection, null, null);
            // No row and a missing is_pending column both answer false.
            if (query == null || !query.moveToFirst()) {
                return false;
            }
            if (query.getColumnIndex(FIELD_PENDING) == indexInvalid) {
                HwNotePadLog.info(TAG, "not contail is_pending field");
                return false;
            }
            // Index 0 is correct because the projection holds only is_pending.
            if (query.getInt(indexZero) == pendingTrue) {
                HwNotePadLog.warn(TAG, "current uri image is cached");
                isPending = true;
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, "an error with sql parsing or execution");
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "illegal uri");
        } catch (IllegalStateException ill) {
            HwNotePadLog.error(TAG, "illegal state");
        } finally {
            AppUtils.closeQuietly(query);
        }

        return isPending;
    }

    /**
     * copy cached images whose name starts with the note's prefix uuid.
     */
    private void copyImageFromCache(ContentValues values) {
        // Moves the note's cached images into the image directory: each file whose name starts
        // with the prefix uuid plus "_" is copied, refreshed and then deleted from the cache. The
        // underscore keeps uuid u1 from matching u10_a.jpg. Nothing happens when the values carry
        // no prefix uuid or the cache directory is absent.
        String prefixUuid = values.getAsString("prefix_uuid");
        if (TextUtils.isEmpty(prefixUuid)) {
            return;
        }
        Context context = mContext;
        File cacheImageDir = FileUtils.getCacheImageFileDir(context);
        if (!cacheImageDir.exists()) {
            return;
        }
        File[] files = cacheImageDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null || !file.getName().startsWith(prefixUuid + "_")) {
                continue;
            }
            File toFile = new File(NotesUtils.getImageDir(context), file.getName());
            FileUtils.copyFile(file, toFile);
            FileUtils.refreshFile(toFile, context);
            boolean deleteCache = file.delete();
            if (!deleteCache) {
                HwNotePadLog.info("NotesUtils", "delete cache image file failed + " + file);
            }
        }
    }

    /**
     * copy attachment from Cache.
     */
    private void copyNormalFileFromCache(ContentValues cv) {
        // Looks for a cache sub-directory named exactly after the prefix uuid, copies every file
        // in it to the note's attachment directory, refreshes each copy, and then tries to remove
        // the sub-directory. An empty matching sub-directory ends the whole search.
        String prefixUuid = cv.getAsString("prefix_uuid");
        if (TextUtils.isEmpty(prefixUuid)) {
            return;
        }
        Context context = mContext;
        File cacheNormalDir = FileUtils.getCacheFileDir(context);
        if (cacheNormalDir == null || !cacheNormalDir.exists()) {
            HwNotePadLog.warn("NotesUtils", "copyRelatedNormalFilesFromCache cacheNormalDir is not exists");
            return;
        }

        String[] cacheSubDirs = cacheNormalDir.list();
        if (cacheSubDirs == null || cacheSubDirs.length == 0) {
            HwNotePadLog.warn("NotesUtils", "copyRelatedNormalFilesFromCache cacheNormalDir is empty");
            return;
        }
        for (String cacheSubDirName : cacheSubDirs) {
            if (TextUtils.isEmpty(cacheSubDirName)) {
                continue;
            }
            File cacheSubDir = new File(cacheNormalDir, cacheSubDirName);
            if (!cacheSubDir.isDirectory()) {
                HwNotePadLog.warn("NotesUtils", cacheSubDirName, " is not directory");
                continue;
            }

            if (!prefixUuid.equals(cacheSubDir.getName())) {
                continue;
            }

            File[] cacheFiles = cacheSubDir.listFiles();
            if (cacheFiles == null || cacheFiles.length == 0) {
                HwNotePadLog.warn("NotesUtils", cacheSubDirName, " is empty");
                return;
            }

            for (File cacheFile : cacheFiles) {
                File toFile = new File(NotesUtils.getAttachmentDir(context, prefixUuid), cacheFile.getName());
                FileUtils.copyFile(cacheFile, toFile);
                FileUtils.refreshFile(toFile, context);
            }

            boolean fd = cacheSubDir.delete();
            if (!fd) {
                HwNotePadLog.warn("NotesUtils", "delete cache normal file failed");
            }
        }
    }

    /**
     * True when any non-null note in the list has an attachment; deleteNotes uses this to decide
     * whether a backup task is needed.
     */
    private boolean hasAttach(ArrayList<Noteable> datas) {
        if (datas == null || datas.isEmpty()) {
            return false;
        }
        for (Noteable data : datas) {
            if (data == null || !data.isHasAttachment()) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the app's versionName into data6 of the note's data5 JSON unless a version name is
     * already there. A missing or unparsable data5 starts from an empty entry, and a failed
     * package lookup stores an empty string.
     */
    private void setVersionNameToDb(Noteable dataEntity) {
        String versionName = "";
        String noteVersionName = "";
        if (dataEntity != null && !TextUtils.isEmpty(dataEntity.getData5())) {
            Data5Entrty data5Entrty = AsrUtils2.parseEntity(dataEntity.getData5());
            if (data5Entrty != null) {
                noteVersionName = data5Entrty.getData6();
            }
        }
        // An existing version name is never overwritten, so the value written first stays.
        if (!TextUtils.isEmpty(noteVersionName)) {
            HwNotePadLog.warn(TAG, "no need to set VersionName to db");
            return;
        }
        if (mContext == null || dataEntity == null) {
            HwNotePadLog.error("NotesUtils", "setNoteVersion param is null");
            return;
        }
        // Get the app version name.
        Data5Entrty data5Entrty = AsrUtils2.parseEntity(dataEntity.getData5());
        if (data5Entrty == null) {
            data5Entrty = new Data5Entrty();
        }
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            HwNotePadLog.error("NotesUtils", "getVersionName NameNotFoundException");
        }

        data5Entrty.setData6(versionName);
        dataEntity.setData5(GsonUtil.toJson(data5Entrty));
    }

    /**
     * Takes the attachment JSON out of data3 in the data5 JSON and returns it. It rewrites data5
     * in newData without data3 and without an ASR task id. It returns null and leaves newData
     * untouched when data5 or its data3 is empty. Callers must run it before the values are
     * written, so the stored data5 no longer carries that JSON.
     */
    private String getAttJsonFromValue(ContentValues newData) {
        if (newData == null || TextUtils.isEmpty(newData.getAsString("data5"))) {
            return null;
        }
        Data5Entrty dataEntity = GsonUtil.fromJson(newData.getAsString("data5"), Data5Entrty.class);
        if (dataEntity == null || TextUtils.isEmpty(dataEntity.getData3())) {
            return null;
        }
        String attachJsonForNotes = dataEntity.getData3();
        dataEntity.setData3(null);
        Data5Data7 data5Data7 = GsonUtil.fromJson(dataEntity.getData7(), Data5Data7.class);
        if (data5Data7 != null && !TextUtils.isEmpty(data5Data7.getAsrTaskId())) {
            data5Data7.setAsrTaskId("");
            dataEntity.setData7(GsonUtil.toJson(data5Data7));
        }
        newData.put("data5", GsonUtil.toJson(dataEntity));
        return attachJsonForNotes;
    }

    /**
     * Clear the old asr task ids of all notes in the background.
     */
    public void clearAllNoteOldAsrTaskId() {
        // The cleaner gets this helper and runs on the shared thread pool, so the call returns at
        // once.
        ThreadPoolManager2.getInstance().execute(new AsrTaskIdCleaner(this));
    }

    /**
     * Set the delete time of the recycled notes that have none.
     */
    public int fixRecycleNoteDeleteTime() {
        // Recycled rows (delete_flag other than 0) whose data4 is null or "0" get the current time
        // in data4, the column markDeleteNotes uses for the delete time. Returns the number of
        // updated rows, or -1 on SQLiteException.
        HwNotePadLog.info(TAG, "fixRecycleNoteDeleteTime");
        try {
            ContentValues newData = new ContentValues();
            newData.put("data4", System.currentTimeMillis());
            String deleteWhere = "(data4 is null OR data4 = ? ) AND  delete_flag != ? ";
            return mContentResolver.update(NotePadContract.NOTES_LIST_URI, newData, deleteWhere,
                    new String[] {"0", String.valueOf(0)});
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, "updateNote is SQLiteException error");
            return -1;
        }
    }

    /**
     * Wraps the single id in a list for DigestQueryUtil.deleteDigests; without a context it only
     * logs.
     */
    private void notifyHitouchDeleteRes(String uuid) {
        HwNotePadLog.info(TAG, "data9 = " + uuid);
        ArrayList<String> data9List = new ArrayList<>();
        data9List.add(uuid);
        if (mContext != null) {
            DigestQueryUtil.deleteDigests(mContext, data9List);
        } else {
            HwNotePadLog.error(TAG, "deleteDigest by provider error context is null");
        }
    }

    /**
     * Queries every note with full columns, using a clone so the query gets its own copy of the
     * shared column array, and syncs attachments for each note.
     */
    public void moveAttachementFiles() {
        ArrayList<Noteable> datas = queryNotes(TaskProviderContract.notesAllUri,
                NoteColumns.FULL_CONTENT_COLUMNS.clone(), null, null, null);
        for (Noteable noteable : datas) {
            mAttDataHelper.syncAttachments(noteable);
        }
    }

    /**
     * Format -1 takes the version-zero path. Formats 1 and 2 take the version-one path. Any other
     * format gives a null uri and result 0. A non-null callback receives the result.
     */
    public Uri insertContentValuesWithExitsChecking(ContentValues values, InsertResultCallback callback) {
        int format = NotesDataCompat.detectFormat(values);
        Uri uri;
        int result;
        if (format != -1) {
            if (format != 1 && format != 2) {
                uri = null;
                result = 0;
            } else {
                // Formats 1 and 2 get their first attachment name checked and set before the
                // insert-or-update.
                RemoteDataConvertUtils.checkAndSetFirstAttachment(values);
                Pair<Uri, Integer> pair = insertIntoVersionOne(values);
                uri = pair.first;
                result = pair.second;
            }
        } else {
            Pair<Uri, Integer> pair = insertIntoVersionZore(values);
            uri = pair.first;
            result = pair.second;
        }
        // The callback gets the same 0, 1 or 2 that the chosen import path produced.
        if (callback != null) {
            callback.onInsertResult(result);
        }
        return uri;
    }

    /**
     * Imports one note keyed by prefix_uuid. Empty key: nothing is stored, and the result is 1
     * with the list uri. Existing note: lock data is applied to the values; a caller whose package
     * equals PACKAGE_NAME_BACKUP only gets the recycle state restored, while any other caller gets
     * a timestamp-checked update; both give 2. New note: _id is dropped, title and lock data are
     * adjusted, and the attachment JSON is split off. After a successful insert, cached images,
     * files and audio are copied and attachments created (result 1); a failed insert gives 0.
     */
    private Pair<Uri, Integer> insertIntoVersionOne(ContentValues values) {
        String guid = values.getAsString("prefix_uuid");
        // if guid is null, do not insert
        if (TextUtils.isEmpty(guid)) {
            HwNotePadLog.warn(TAG, "prefix_uuid is empty, not insert");
            return new Pair<Uri, Integer>(NotePadContract.NOTES_LIST_SLASH_URI, 1);
        }

        int res = 0;
        // query specified row, if uuid exists then update, else insert
        Noteable sepecifiedNoteData = queryNoteByUuid(guid, true);

        Uri uri = null;
        // The package lookup runs only when the platform class is present; otherwise packageName
        // stays null and the update path for other callers is taken.
        int callingPid = Binder.getCallingPid();
        String packageName = null;

        if (NotepadUtils.isClassExist("com.huawei.android.app.ActivityManagerEx")) {
            packageName = ActivityManagerEx.getPackageNameForPid(callingPid);
        }

        boolean insert = false;
        if (sepecifiedNoteData != null) {
            // The returned uri points at the stored row, whatever the update below decides.
            uri = ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI, sepecifiedNoteData.getId());
            HwNotePadLog.info(TAG, "insertIntoVersionOne packageName:" + packageName);
            updateLockDataFromRemote(values);
            if (PACKAGE_NAME_BACKUP.equals(packageName)) {
                res = insertIntoVersionOneAtBackUp(values, sepecifiedNoteData);
            } else {
                res = intsertIntoVersionOneAtClone(values, uri, sepecifiedNoteData);
            }
        } else {
            HwNotePadLog.warn(TAG, "query specified Note is null");
            insert = true;
        }
        if (insert) {
            // 恢复数据
            values.remove("_id");
            updateLockDataFromRemote(values);
            removeMoreTitleForNote(values);
            // Must come before insertNote so the stored data5 no longer holds the attachment JSON,
            // which goes separately to insertAttFromRemote.
            String noteJson = getAttJsonFromValue(values);
            uri = insertNote(values);
            if (uri != null) {
                copyImageFromCache(values);
                copyNormalFileFromCache(values);
                if (values.getAsString("data2") != null) {
                    TaskDataHelper.getInstance(mContext).copyAudioFromCache(values);
                }
                // Version code handed to the attachment helper together with the JSON; the update
                // path passes the same 28.
                final int urisize = 28;
                insertAttFromRemote(values, noteJson, urisize);
                res = 1;
            } else {
                HwNotePadLog.warn(TAG, "insert fail!");
            }
        }
        return new Pair<Uri, Integer>(uri, res);
    }

    /**
     * Does not overwrite the stored note's content. When the incoming values are not deleted (a
     * missing delete_flag counts as 0) but the stored note is in the recycle bin, only delete_flag
     * is reset to 0 for that prefix uuid. Always returns 2.
     */
    private Integer insertIntoVersionOneAtBackUp(ContentValues values, Noteable sepecifiedNoteData) {
        int res;
        int deleteFlag = values.getAsInteger("delete_flag") == null ? 0 :
                values.getAsInteger("delete_flag");
        boolean oldNoteDeleteFlag = sepecifiedNoteData.getDeleteFlag();
        if (deleteFlag == 0 && oldNoteDeleteFlag) {
            ContentValues updateValue = new ContentValues();
            updateValue.put("delete_flag", 0);
            values.put("modified", System.currentTimeMillis());
            int updateResult = mContentResolver.update(NotePadContract.NOTES_LIST_URI, updateValue,
                    "prefix_uuid = ? ", new String[]{sepecifiedNoteData
                            .getPrefixUuid().toString()});
            HwNotePadLog.info(TAG, "update local delete status updateResult " + updateResult);
        }
        res = 2;
        return res;
    }

    /**
     * Splits off the attachment JSON before updateNoteFromCloud writes data5. It then creates
     * attachments from that JSON against the row as re-read by uuid, and copies cached images,
     * files and audio. Returns 2 even when the update is refused as older.
     */
    private Integer intsertIntoVersionOneAtClone(ContentValues values, Uri uri, Noteable sepecifiedNoteData) {
        int res;
        String noteJson = getAttJsonFromValue(values);
        updateNoteFromCloud(values, uri, sepecifiedNoteData);
        insertAttFromRemote(values, noteJson, 28);
        res = 2;
        copyImageFromCache(values);
        copyNormalFileFromCache(values);
        if (values.getAsString("data2") != null) {
            TaskDataHelper.getInstance(mContext).copyAudioFromCache(values);
        }
        return res;
    }

    /**
     * Re-reads the note by prefix uuid with full columns, so the attachment helper sees the row
     * just written, then hands it the JSON and the version code.
     */
    private void insertAttFromRemote(ContentValues cv, String noteJson, Integer versionCode) {
        String prefixUuid = cv.getAsString("prefix_uuid");
        Noteable note = queryNoteByUuid(prefixUuid, true);
        mAttDataHelper.updateAttachmentsFromData(note, noteJson, versionCode);
    }

    /**
     * Writes values to the notes row at uri, then writes a version-converted copy to the contents
     * row whose uuid is the stored note's prefix uuid, inside a transaction on the helper's
     * database. When values carry prefix_uuid, the contents uuid is set to it as well. The
     * transaction is marked successful only when both updates return non-negative counts. A
     * negative contents count or any exception returns -1.
     */
    private int updateNotableData(ContentValues values, Uri uri, Noteable noteable) {
        // _id must not be sent, because the row is addressed by the uri.
        values.remove("_id");
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        int count;
        try {
            ContentValues cv = RemoteDataConvertUtils.convertContentValuesByVersion(values,
                    NotesDataCompat.detectFormat(values));
            if (values.containsKey("prefix_uuid")) {
                HwNotePadLog.warn(TAG, "notesid will be update:" + values.get("prefix_uuid"));
                cv.put("uuid", String.valueOf(values.get("prefix_uuid")));
            }
            db.beginTransaction();
            count = mContentResolver.update(uri, values, null, null);
            if (count >= 0) {
                int contentsCount = mContentResolver.update(NotePadContract.CONTENT_URI, cv, "uuid = ?",
                        new String[]{noteable.getPrefixUuid().toString()});
                HwNotePadLog.info(TAG, "updateNoteFromCloud count:" + count + ",count1:" + contentsCount);
                if (contentsCount < 0) {
                    HwNotePadLog.error(TAG, "updateNoteFromCloud html_content error!");
                    return UPDATE_ERROR;
                }
                db.setTransactionSuccessful();
            } else {
                HwNotePadLog.error(TAG, "updateNoteFromCloud fail count:" + count);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "unknown uri");
            return UPDATE_ERROR;
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "update notes error");
            return UPDATE_ERROR;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Decides whether remote values may replace the stored note. A recycled note restored by an
     * incoming delete_flag of 0 is always updated, with modified set to now. Otherwise the remote
     * modified time must be strictly newer: local 1000 and remote 1000 gives -1 with nothing
     * written, while remote 1001 is written. A missing remote modified counts as 0, so it never
     * wins.
     */
    private int updateNoteFromCloud(ContentValues values, Uri uri, Noteable noteable) {
        if (noteable == null) {
            return UPDATE_ERROR;
        }
        long localModified = noteable.getLastModifiedTime();
        long remoteModified = values.getAsLong("modified") == null ? 0L : values.getAsLong("modified");
        int deleteFlag = values.getAsInteger("delete_flag") == null ? 0 : values.getAsInteger("delete_flag");
        if (noteable.getDeleteFlag() && deleteFlag == 0) {
            values.put("modified", System.currentTimeMillis());
            return updateNotableData(values, uri, noteable);
        }
        if (localModified >= remoteModified) {
            HwNotePadLog.info(TAG, "not update.");
            return UPDATE_ERROR;
        }
        return updateNotableData(values, uri, noteable);
    }

    /**
     * Applies only to the default voice title. When the content ends with "|" followed by that
     * title, the title part is cut off and the bar kept. Example with title T: "abc|T" becomes
     * "abc|", while "abc|X" and content without a bar are left alone.
     */
    private void removeMoreTitleForNote(ContentValues values) {
        HwNotePadLog.info(TAG, "removeGuidForCloneRestoreData");
        if (values == null || mContext == null) {
            return;
        }
        String title = values.getAsString("title");
        String content = values.getAsString("content");
        if (title == null || content == null) {
            return;
        }
        if (!TextUtils.equals(title, mContext.getString(R.string.text_title_default_voice))) {
            return;
        }
        int index = TextUtils.lastIndexOf(content, '|');
        if (index < 0) {
            return;
        }
        //当为默认title时，进行判断是否需要去除多余的title
        if (TextUtils.equals(title, TextUtils.substring(content, index + 1, content.length()))) {
            values.put("content", TextUtils.substring(content, 0, index + 1));
        }
    }

    /**
     * Maps the lock JSON in data7 to local paths, using the converter chosen by the app's package
     * name. When a result exists, it is stored as lock data, and its attachment and content fields
     * are written into cv so the row carries them. Otherwise any stored lock data for the prefix
     * uuid is deleted.
     */
    private void updateLockDataFromRemote(ContentValues cv) {
        if (cv == null) {
            HwNotePadLog.error(TAG, " updateLockDataFromRemote values == null return");
            return;
        }
        String lockDataJson;
        String dataJson = cv.getAsString("data7");
        String prefixUuid = cv.getAsString("prefix_uuid");
        if ("com.huawei.notepad".equals(mContext.getPackageName())) {
            lockDataJson = CalendarIntentHelper.toDefaultNotepadPath(dataJson);
        } else {
            lockDataJson = CalendarIntentHelper.toExampleNotepadPath(dataJson);
        }
        if (!TextUtils.isEmpty(lockDataJson)) {
            LockedData lockedData = LockedData.json2LockedData(lockDataJson);
            LockedDataBaseManager.getInstance(mContext).saveData(lockedData);
            LockedNoteHelper.putAttachmentFields(cv, lockedData);
            LockedNoteHelper.putContentFields(cv, lockedData);
        } else {
            // no lock data, delete any existing lock data of this note
            LockedDataBaseManager.getInstance(mContext).deleteData(prefixUuid);
        }
    }

    /**
     * Full-column query over the all-notes uri, with an _id IN clause that NotesUtils builds from
     * the given id strings.
     */
    private List<Noteable> queryNotesByNoteId(List<String> noteIds) {
        return queryNotes(TaskProviderContract.notesAllUri, NoteColumns.FULL_CONTENT_COLUMNS,
                NotesUtils.buildInClause(noteIds, "_id"), null, null);
    }

    /**
     * morecolumn picks the full column set; otherwise the note content columns are used. Returns
     * the first match in modified DESC order, or null when there is none or the query fails.
     */
    public Noteable queryNoteByUuid(String uuid, boolean morecolumn) {
        final ArrayList<Noteable> dataList;
        String[] columns = morecolumn ? NoteColumns.FULL_CONTENT_COLUMNS : NoteColumns.NOTE_CONTENT_COLUMNS;

        dataList = queryNotes(TaskProviderContract.notesAllUri, columns, "prefix_uuid = ?", new String[]{uuid},
                null);
        if (dataList.size() > 0) {
            return dataList.get(0);
        }
        return null;
    }

    /**
     * Completes html and title through reviseValues, which changes the caller's values, then
     * inserts into the notes list. Null input or any exception gives null.
     */
    public Uri insertNote(ContentValues note) {
        if (note == null) {
            HwNotePadLog.error(TAG, "insertNote paramter values invalid");
            return null;
        }

        reviseValues(note);
        Uri uri = null;
        try {
            uri = mContentResolver.insert(NotePadContract.NOTES_LIST_URI, note);
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "insertNote, insert Exception, check html or title field");
            return null;
        }
        return uri;
    }

    /**
     * Shortcut that always writes the modified time.
     */
    public ContentValues writeNoteToContentValue(ContentValues note, Noteable data) {
        return writeNoteToContentValue(note, data, true);
    }

    /**
     * The passed values are cleared first, so nothing set before the call survives; null values
     * gets a fresh object, and null data gives an empty set. Besides filling values, it changes
     * the note: a missing prefix uuid is generated and stored on it, and its unstructured share
     * text is refreshed.
     */
    public ContentValues writeNoteToContentValue(ContentValues values, Noteable data, boolean updateModified) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }

        if (data != null) {
            if (data.getTitle() != null) {
                values.put("title", data.getTitle().toString());
            } else {
                // Without a title, data1 from the data5 JSON is used; failing that, the title is
                // empty.
                String data5 = data.getData5();
                String title = "";
                if (!TextUtils.isEmpty(data5)) {
                    Data5Entrty entrty = GsonUtil.fromJson(data5, Data5Entrty.class);
                    if (entrty != null && !TextUtils.isEmpty(entrty.getData1())) {
                        title = entrty.getData1();
                    }
                }
                values.put("title", title);
            }

            // Zero times are left out, so an update keeps the stored value; modified is also left
            // out when updateModified is false.
            if (data.getCreatedTime() != 0) {
                values.put("created", data.getCreatedTime());
            }

            if (data.getLastModifiedTime() != 0 && updateModified) {
                values.put("modified", data.getLastModifiedTime());
            }

            // Notes that are text or audio files count as having an attachment even when their own
            // flag is false.
            values.put("has_attachment", data.isHasAttachment() || NotesUtils.isTextOrAudioFile(data));
            values.put("favorite", data.isFavorite());
            values.put("has_todo", data.isHasTodo());
            values.put("first_attach_name", data.getFirstAttachName());
            CharSequence prefixUuid = data.getPrefixUuid();
            if (TextUtils.isEmpty(prefixUuid)) {
                prefixUuid = NotesUtils.generateUuidString();
                data.setPrefixUuid(prefixUuid);
            }
            values.put("prefix_uuid", prefixUuid.toString());
            values.put("fold_id", data.getFoldId());
            values.put("tag_id", data.getTagId());
            values.put("first_attach_name", data.getFirstAttachName());
            values.put("has_todo", data.isHasTodo());
            values.put("extend_fields", data.getExtendFields());
            values.put("dirty", data.getDirty());
            values.put("delete_flag", data.getDeleteState());
            if (!TextUtils.isEmpty(data.getGuid())) {
                values.put("guid", data.getGuid());
            }
            if (!TextUtils.isEmpty(data.getUnstructUuid())) {
                values.put("unstruct_uuid", data.getUnstructUuid());
            }

            data.setUnstructData(data.getShareText(mContext));
            values.put("unstructure", data.getUnstructData());

            String htmlContent = data.getHtmlContent();
            // An empty html is left out, so an update keeps the stored html_content.
            if (!TextUtils.isEmpty(htmlContent)) {
                values.put("html_content", htmlContent);
            }

            values.put("data1", data.getData1());
            values.put("data2", data.getData2());
            values.put("data3", data.getData3());
            values.put("data4", data.getData4());
            values.put("data5", data.getData5());
            values.put("data6", data.getData6());
            values.put("data7", data.getData7());
            values.put("data8", data.getData8());
            values.put("data9", data.getData9());
            values.put("data10", data.getData10());

            // Runs last so it can drop graffiti columns from the complete set.
            repairGraffiti(values, data);
        }
        return values;
    }

    /**
     * First row of the uri read with basic columns, or null when nothing is found.
     */
    public Noteable querySepecifiedNote(Uri uri) {
        ArrayList<Noteable> dataList = queryNotes(uri, NoteColumns.getBasicColumns(), null, null, null);
        if (dataList.size() > 0) {
            return dataList.get(0);
        }
        return null;
    }

    /**
     * Builds the item uri from the id and reads the note content columns; null when no row
     * matches.
     */
    public Noteable querySepecifiedNote(long id) {
        Uri note_uri = ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI, id);
        ArrayList<Noteable> dataList = queryNotes(note_uri, NoteColumns.NOTE_CONTENT_COLUMNS, null, null, null);
        if (dataList.size() > 0) {
            return dataList.get(0);
        }
        return null;
    }

    /**
     * All columns of the notes list uri, in the default order of modified DESC.
     */
    public ArrayList<Noteable> queryNotes(String selectionClause, String[] selectionArgs, String sortOrder) {
        return queryNotes(NotePadContract.NOTES_LIST_URI, null, selectionClause, selectionArgs, sortOrder);
    }

    /**
     * Never returns null: it gives an empty list when nothing matches, or the rows read before an
     * exception, which is only logged. The column index map is built once per cursor and shared by
     * every NoteData built from it. sortOrder defaults to modified DESC.
     */
    public ArrayList<Noteable> queryNotes(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        ArrayList<Noteable> ret = new ArrayList<>();

        if (sortOrder == null) {
            sortOrder = "modified DESC";
        }
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                Map<String, Integer> mapIndex = NoteData.buildColumnIndexMap(cursor);
                do {
                    NoteData noteData = new NoteData(cursor, false, mapIndex);
                    ret.add(noteData);
                } while (cursor.moveToNext());
            } else {
                HwNotePadLog.error(TAG, "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "query notes error");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * Same pattern for attachment rows, with a default order of _id DESC; only SQLException is
     * caught.
     */
    public ArrayList<AttachmentNoteable> queryAttachmentData(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        ArrayList<AttachmentNoteable> ret = new ArrayList<>();
        if (sortOrder == null) {
            sortOrder = "_id DESC";
        }
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AttachmentNoteable noteData = new AttachmentNoteData(cursor);
                    ret.add(noteData);
                } while (cursor.moveToNext());
            } else {
                HwNotePadLog.error(TAG, "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "query notes error");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * Get all notes list.
     *
     * @return the list of all notes
     */
    public List<Noteable> queryAllNote() {
        // Basic columns over the all-notes uri; rows come back newest-modified first.
        return queryNotes(TaskProviderContract.notesAllUri, NoteColumns.getBasicColumns(), null, null, null);
    }

    /**
     * Query the records that need sync.
     *
     * @return the cursor of the records.
     */
    public Cursor queryAllRecords() {
        // The returned cursor is open and belongs to the caller, who must close it; null on
        // SQLException or when the provider returns none.
        Cursor sync = null;
        try {
            sync = mContentResolver.query(NotePadContract.NEED_SYNC_URI, null, null, null, null);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryAllRecords");
        }
        return sync;
    }

    /**
     * Renders ids as a comma-separated list of double-quoted values for an IN clause, so [3, 7]
     * gives "3","7". If ArrayIndexOutOfBoundsException is raised, the text from the last comma
     * onward is dropped.
     */
    private StringBuilder getNoteIdsString(List<Long> noteIds) {
        int size = noteIds.size();
        HwNotePadLog.info(TAG, "get note ids size = " + size);
        StringBuilder noteUpdateIds = new StringBuilder(size);
        try {
            for (int i = 0; i < size; ++i) {
                if (i != size - 1) {
                    noteUpdateIds.append("\"").append(noteIds.get(i)).append("\",");
                } else {
                    noteUpdateIds.append("\"").append(noteIds.get(i)).append("\"");
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            HwNotePadLog.error(TAG, "change note recycle status ArrayIndexOutOfBoundsException");
            int index = noteUpdateIds.lastIndexOf(",");
            if (index > 0) {
                String strIds = noteUpdateIds.substring(0, index);
                noteUpdateIds = new StringBuilder(strIds);
            }
        }
        return noteUpdateIds;
    }

    /**
     * Marks every attachment of the given notes dirty and sets is_delete through a raw UPDATE on
     * the writable database. markDeleteNotes passes its revert flag as the second argument: true
     * writes is_delete 0 (restore) and false writes 1. Null or empty ids do nothing, and SQL
     * errors are only logged.
     */
    private void markDeleteAttachment(List<Long> noteIds, boolean delete) {
        if (noteIds == null || noteIds.size() == 0) {
            return;
        }
        HwNotePadLog.info(TAG, " markDeleteAttachment isRestore " + delete);
        long deleteValue = delete ? 0 : 1;
        StringBuilder changeAttrStatus = new StringBuilder();
        // Example for ids [3] on restore: UPDATE attachment_table SET is_delete = 0 , dirty = 1
        // WHERE note_uuid IN ( SELECT prefix_uuid FROM notes WHERE _id IN ("3")).
        changeAttrStatus.append("UPDATE ")
                .append("attachment_table").append(" SET ")
                .append("is_delete").append(" = ").append(deleteValue)
                .append(" , ").append("dirty").append(" = ").append(1)
                .append(" WHERE ").append("note_uuid")
                .append(" IN ( ")
                .append("SELECT ").append("prefix_uuid")
                .append(" FROM ").append("notes")
                .append(" WHERE ").append("_id").append(" IN (")
                .append(getNoteIdsString(noteIds))
                .append("))");

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase dbReadable = databaseHelper.getWritableDatabase();
        if (dbReadable == null) {
            return;
        }
        try {
            dbReadable.execSQL(changeAttrStatus.toString());//更新回收站状态
        } catch (SQLException se) {
            HwNotePadLog.info(TAG, "change note recycle status sql exception.");
        }
    }

    /**
     * Runs after the recycle-bin update. Exchange notes, one per distinct tag id, each trigger a
     * folder sync request for that tag. Then each note whose data8 carries a data9 id has its
     * digest deleted.
     */
    private void markDeleteSendReqSync(List<Long> noteIds) {
        List<Noteable> noteDatas = queryNotesByNoteId(noteIds.stream().map(String::valueOf)
            .collect(Collectors.toList()));

        List<Noteable> noteable = noteDatas.stream()
            .filter(NoteExchangeFilter.INSTANCE)
            .filter(distinctByKey(NoteTagIdMapper.INSTANCE))
            .collect(Collectors.toList());
        HwNotePadLog.info(TAG, "delete note counts: " + noteable.size());

        for (Noteable exchangeNote : noteable) {
            FolderManager.getInstance(mContext).sendRequestSync(true, exchangeNote.getTagId());
        }

        for (Noteable data : noteDatas) {
            if (!TextUtils.isEmpty(data.getData8()) && !Objects.equals(data.getData8(), "{}")) {
                Data8Entrty data8Entrty = GsonUtil.fromJson(data.getData8(), Data8Entrty.class);
                if (data8Entrty != null && !TextUtils.isEmpty(data8Entrty.getData9())) {
                    notifyHitouchDeleteRes(data8Entrty.getData9());
                }
            }
        }
    }

    /**
     * Moves notes into the recycle bin (revert false) or back out (revert true) with raw SQL.
     * Attachments are marked first. Each note then gets modified + 1, dirty 1, delete_flag 1 or 0,
     * and data4 set to the current time or to 0. On restore, exchange notes also get their guid
     * cleared. Observers, the notes widget and notifyFaChanged are notified only after the
     * statements succeed. Folder sync requests are sent from the finally block, even after an SQL
     * error.
     */
    public void markDeleteNotes(List<Long> ids, boolean revert) {
        if (ids == null || ids.size() <= 0) {
            return;
        }
        markDeleteAttachment(ids, revert);
        int deleteFlag;
        long deleteTime;
        if (!revert) {
            deleteFlag = 1;//设置为1放入回收站
            deleteTime = System.currentTimeMillis();
        } else {
            deleteFlag = 0;//设置为0从回收站删除
            deleteTime = 0L;
        }

        StringBuilder changeStatus = new StringBuilder();
        // Example for ids [3, 7] moved to the bin at time t: update notes set modified = modified
        // + 1, dirty = 1, delete_flag = 1, data4 = t where _id in ("3","7"); a modified of 1000
        // becomes 1001.
        changeStatus.append("update ").append("notes")
                .append(" set ").append("modified").append(" = ")
                .append("modified").append(" + 1, ")
                .append("dirty").append(" = 1, ")
                .append("delete_flag").append(" = ").append(deleteFlag).append(", ")
                .append("data4").append(" = ").append(deleteTime)
                .append(" where ").append("_id")
                .append(" in (").append(getNoteIdsString(ids)).append(")");

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase dbReadable = databaseHelper.getWritableDatabase();
        if (dbReadable == null) {
            return;
        }
        // Built before the note update runs, so the exchange filter sees the rows' values from
        // before the update; null unless restoring.
        StringBuilder exchangeNotesChange = getExchangeNoteDataByUuid(revert, ids, deleteFlag, deleteTime);

        try {
            dbReadable.execSQL(changeStatus.toString());//更新回收站状态
            if (exchangeNotesChange != null) {
                dbReadable.execSQL(exchangeNotesChange.toString());
            }
            mContentResolver.notifyChange(NotePadContract.NOTES_LIST_URI, null);
            NotesWidgetProvider.notifyDatasetChanged(mContext);
            NotesUtils.notifyFaChanged(mContext);
        } catch (SQLException se) {
            HwNotePadLog.info(TAG, "change note recycle status sql exception.");
        } finally {
            markDeleteSendReqSync(ids);
        }
    }

    /**
     * Only on restore: picks the notes that pass ExtendFieldsExchangeFilter and builds a second
     * UPDATE that repeats the restore values and also sets guid to null for those ids.
     */
    private StringBuilder getExchangeNoteDataByUuid(boolean revert, List<Long> ids, int deleteFlag, long deleteTime) {
        HwNotePadLog.info(TAG, "getExchangeNoteDataByUuid notesId: " + ids);
        if (!revert) {
            return null;
        }

        List<Noteable> list = queryNotesByNoteId(ids.stream().map(String::valueOf).collect(Collectors.toList()));
        if (Objects.isNull(list)) {
            return null;
        }

        List<Long> exchangeNoteIds = list.stream()
            .filter(ExtendFieldsExchangeFilter.INSTANCE)
            .collect(Collectors.toList())
            .stream()
            .map(Noteable::getId)
            .collect(Collectors.toList());
        HwNotePadLog.error(TAG, "exchange noteId: " + exchangeNoteIds);
        StringBuilder changeExchangeStatus = new StringBuilder();
        changeExchangeStatus.append("update ").append("notes")
            .append(" set ").append("modified").append(" = ")
            .append("modified").append(" + 1, ")
            .append("dirty").append(" = 1, ")
            .append("delete_flag").append(" = ").append(deleteFlag).append(", ")
            .append("guid = null").append(", ")
            .append("data4").append(" = ").append(deleteTime)
            .append(" where ").append("_id")
            .append(" in (").append(getNoteIdsString(exchangeNoteIds)).append(")");
        return changeExchangeStatus;
    }

    /**
     * Task counterpart: on restore, tasks that pass TaskExchangeFilter get the restore values plus
     * a null guid, matched by notes_id against the quoted list from getTaskDeleteUuids; null
     * otherwise.
     */
    private StringBuilder getExchangeTaskDataByNotesId(boolean revert, List<String> uuids, int deleteFlag,
        long deleteTime) {
        HwNotePadLog.info(TAG, "getExchangeTaskData notes_id: " + uuids);
        if (!revert) {
            return null;
        }
        List<TaskNoteData> list = TaskDataHelper.getInstance(mContext).queryTaskNotesByUuids(uuids);
        if (Objects.isNull(list)) {
            return null;
        }

        List<String> exchangeTaskUuids = list.stream()
            .filter(TaskExchangeFilter.INSTANCE)
            .collect(Collectors.toList())
            .stream()
            .map(TaskNoteData::getNotesId)
            .collect(Collectors.toList());
        HwNotePadLog.error(TAG, "exchangeUuids: " + exchangeTaskUuids);
        StringBuilder changeExchangeStatus = new StringBuilder();
        changeExchangeStatus
            .append("update tasks_table set ")
            .append("modifiedtime").append(" = ")
            .append("modifiedtime").append(" + 1,")
            .append("delete_flag").append(" = ").append(deleteFlag).append(", ")
            .append("delete_time").append(" = ").append(deleteTime).append(", ")
            .append("guid = null").append(", ")
            .append("dirty").append(" = 1")
            .append(" where ").append("notes_id")
            .append(" in(").append(getTaskDeleteUuids(exchangeTaskUuids)).append(")");
        return changeExchangeStatus;
    }

    /**
     * Updates favorite and dirty on the row addressed by id, with no error handling.
     */
    public void favoriteNote(long id, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", isFavorite);
        values.put("dirty", 1);
        mContentResolver.update(ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI, id),
            values, null, null);
    }

    /**
     * Pins with data6 "1" or unpins with null. The list queries sort by ifnull(data6, '0') DESC,
     * so pinned notes come first. The rows are marked dirty, and an SQLException is logged.
     */
    public void markTopNotes(List<Long> ids, boolean top) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        String dataValue = top ? "1" : null;
        StringBuffer noteIds = new StringBuffer();
        noteIds.append("_id")
            .append(" in (")
            .append(getNoteIdsString(ids))
            .append(")");
        ContentValues values = new ContentValues();
        values.put("data6", dataValue);
        values.put("dirty", 1);
        try {
            mContentResolver.update(NotePadContract.NOTES_LIST_URI, values, noteIds.toString(), null);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "markTopNotes, update Exception.");
        }
    }

    /**
     * Builds one placeholder per id, so three ids give "_id in (?,?,?)" once the trailing comma is
     * removed, with the id strings as arguments. Callers keep the list at 900 or fewer, below
     * SQLite's default limit of 999 bound variables.
     */
    private ArrayList<Noteable> parseIdToNotes(List<Long> ids) {
        int valuesSize = ids.size();
        String where = "_id in (";
        StringBuffer stringBuffer = new StringBuffer(where);
        for (int index = 0; index < valuesSize; index++) {
            stringBuffer.append("?").append(",");
        }
        if (stringBuffer.lastIndexOf(",") == stringBuffer.length() - 1) {
            stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
        }
        stringBuffer.append(")");

        String[] whereValues = new String[valuesSize];
        for (int i = 0; i < valuesSize; i++) {
            whereValues[i] = String.valueOf(ids.get(i));
        }
        return queryNotes(TaskProviderContract.notesAllUri, NoteColumns.getBasicColumns(),
                stringBuffer.toString(), whereValues, null);
    }

    /**
     * A null or empty list does nothing; otherwise this delegates to the varargs form and discards
     * its count.
     */
    public void deleteNotes(ArrayList<Noteable> noteDataList) {
        if (noteDataList == null || noteDataList.size() == 0) {
            return;
        }
        deleteNotes(noteDataList.toArray(new Noteable[noteDataList.size()]));
    }

    /**
     * Delete notes by a list of id.
     */
    public void deleteNotes(List<Long> ids) {
        // Null ids do nothing. Up to 900 ids are deleted in one pass, and a backup task starts
        // only if some deleted note had an attachment. Larger lists are deleted in slices taken
        // from the end, and a backup always starts afterwards.
        if (ids == null) {
            return;
        }
        final int size = ids.size();
        //删除数量小于900时
        if (size <= 900) {
            ArrayList<Noteable> noteDataList = parseIdToNotes(ids);
            boolean needBackup = hasAttach(noteDataList);
            deleteNotes(noteDataList);
            if (needBackup) {
                DbBackupHelper.getInstance().startBackupTask(mContext, true,
                        "afterDeleteBulkAttachNotes, size:" + size);
            }
            return;
        }
        //删除数量大于900时，采用分批删除的方式
        int fromIndex = size - 900;
        int toIndex = size;
        // Slices of at most 900 ids walk backwards: for 2000 ids they are [1100, 2000), [200,
        // 1100) and [0, 200), and the loop ends when toIndex reaches 0.
        while (toIndex > fromIndex) {
            ArrayList<Noteable> noteDataList = parseIdToNotes(ids.subList(fromIndex, toIndex));
            deleteNotes(noteDataList);
            toIndex = fromIndex;
            fromIndex = Math.max(toIndex - 900, 0);
        }
        DbBackupHelper.getInstance().startBackupTask(mContext, true,
                "afterDeleteBulkNotes, size:" + ids.size());
    }

    /**
     * Removes the notes' files, then their rows in one provider delete keyed by _id, and returns
     * the number of deleted rows (0 for null or empty input). For each note, record and ASR files
     * are deleted in the background when data2 names a record, and the web cache and digest are
     * removed. Images, the thumbnail and attachment files are deleted when the note has an
     * attachment.
     */
    public int deleteNotes(Noteable... notes) {
        if (notes == null || notes.length == 0) {
            return 0;
        }
        int noteCount = notes.length;
        String where = "_id in (";
        StringBuffer stringBuffer = new StringBuffer(where);
        for (int index = 0; index < noteCount; index++) {
            stringBuffer.append("?").append(",");
        }
        if (stringBuffer.lastIndexOf(",") == stringBuffer.length() - 1) {
            stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");
        }
        stringBuffer.append(")");
        String[] noteIdArray = new String[noteCount];
        List<String> deleteNoteUuids = new ArrayList<String>();
        for (int index = 0; index < noteCount; index++) {
            Noteable note = notes[index];
            if (note != null) {
                String data2 = note.getData2();
                if (!TextUtils.isEmpty(data2)) {
                    deleteRelatedRecord(data2, note.getPrefixUuid());
                }
                deleteWebCache(note);
                // The index keeps each id in the slot that matches its placeholder.
                noteIdArray[index] = String.valueOf(note.getId());
                deleteNoteUuids.add(String.valueOf(note.getPrefixUuid()));
                String fileName = note.getFirstAttachName();
                if (note.isHasAttachment()) {
                    HwNotePadLog.info(TAG, "delete notes has attachment");
                    NotesUtils.deleteRelatedImages(mContext, note.getPrefixUuid());
                    NotesUtils.deleteThumbImage(mContext, fileName);
                    NotesUtils.deleteRelatedAttach(mContext, note.getPrefixUuid());
                } else if (!TextUtils.isEmpty(fileName)) {
                    HwNotePadLog.warn(TAG, "delete notes firstAttachName is not null.");
                }
            }
        }
        HwNotePadLog.info(TAG, "delete notes by uuid: " + deleteNoteUuids);
        return mContentResolver.delete(NotePadContract.NOTES_LIST_URI, stringBuffer.toString(), noteIdArray);
    }

    public void markDeleteNotesByUuid(List<String> uuids, boolean revert) {
        if (uuids == null || uuids.size() <= 0) {
            HwNotePadLog.error(TAG, "invalid parameters, uuid can not be null");
            return;
        }
        int deleteFlag;
        long deleteTime;
        if (!revert) {
            deleteFlag = 1;//设置为1放入回收站
            deleteTime = System.currentTimeMillis();
        } else {
            deleteFlag = 0;//设置为0从回收站删除
            deleteTime = 0L;
        }

        StringBuilder deletePerson = new StringBuilder();
        deletePerson.append("update tasks_table set ")
                .append("modifiedtime").append(" = ")
                .append("modifiedtime").append(" + 1,")
                .append("delete_flag").append(" = ").append(deleteFlag).append(", ")
                .append("delete_time").append(" = ").append(deleteTime)
                .append(", ")
                .append("dirty").append(" = 1 where ")
                .append("notes_id")
                .append(" in(").append(getTaskDeleteUuids(uuids)).append(")");
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase dbReadable = databaseHelper.getWritableDatabase();
        if (dbReadable == null) {
            return;
        }

        // Queried before the update, so the exchange filter reads unchanged rows.
        StringBuilder exchangeTasksChange = getExchangeTaskDataByNotesId(revert, uuids, deleteFlag, deleteTime);

        dbReadable.beginTransaction();
        try {
            dbReadable.execSQL(deletePerson.toString());//更新回收站状态
            if (exchangeTasksChange != null) {
                dbReadable.execSQL(exchangeTasksChange.toString());
            }
            dbReadable.setTransactionSuccessful();
            if (mContentResolver != null) {
                mContentResolver.notifyChange(TaskProviderContract.tasksTableUri, null);
                TodosWidgetProvider.notifyDatasetChanged(mContext);
                NotesUtils.notifyFaChanged(mContext);
            }
        } catch (SQLException se) {
            HwNotePadLog.error(TAG, "change task recycle status sql exception");
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "markDeleteNotesByUuid setTransactionSuccessful exception");
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "markDeleteNotesByUuid setTransactionSuccessful exception");
        } finally {
            // This query runs before endTransaction, so it reads through the same database state
            // the statements above produced.
            List<TaskNoteData> taskNoteData = TaskDataHelper.getInstance(mContext).queryTaskNotesByUuids(uuids);
            if (Objects.nonNull(taskNoteData)) {
                List<TaskNoteData> exchangeFolderUuidList = taskNoteData.stream()
                    .filter(TaskFlagFilter.INSTANCE)
                    .filter(distinctByKey(TaskNoteFieldMapper.INSTANCE))
                    .collect(Collectors.toList());
                for (TaskNoteData filteredData : exchangeFolderUuidList) {
                    FolderManager.getInstance(mContext).sendRequestSync(false, filteredData.getTagUuid());
                }
            }
            dbReadable.endTransaction();
        }
    }

    /**
     * Quotes each uuid with DatabaseUtils.sqlEscapeString, which wraps it in single quotes and
     * doubles any quote inside, so ["a", "b'c"] gives 'a','b''c'.
     */
    private StringBuilder getTaskDeleteUuids(List<String> uuids) {
        int size = uuids.size();
        StringBuilder taskDeleteUuid = new StringBuilder(size);
        try {
            for (int i = 0; i < size; ++i) {
                taskDeleteUuid.append(DatabaseUtils.sqlEscapeString(String.valueOf(uuids.get(i))));
                if (i != size - 1) {
                    taskDeleteUuid.append(",");
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            HwNotePadLog.error(TAG, "change task recycle status ArrayIndexOutOfBoundsException");
            int index = taskDeleteUuid.lastIndexOf(",");
            if (index > 0) {
                String strIds = taskDeleteUuid.substring(0, index);
                taskDeleteUuid = new StringBuilder(strIds);
            }
        }
        return taskDeleteUuid;
    }

    /**
     * With isNote true, counts tags whose type is not 3; otherwise counts tags of type 3. Returns
     * 0 when there are none or on SQLException.
     */
    public int getAllTagsCounts(boolean isNote) {
        HwNotePadLog.info(TAG, "getAllTagsCounts -> isNote = " + isNote);
        String selection = isNote ? "type != ?" : "type = ?";
        String[] selectionArgs = new String[] {String.valueOf(3)};
        String sortBy = "user_order DESC";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS,
                    selection, selectionArgs, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getAllTagsCounts -> SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Tags whose type is not 3, as view items with the highest user_order first; on an error, the
     * rows read so far are returned.
     */
    public ArrayList<TagViewData> queryAllTagView() {
        ArrayList<TagViewData> tagList = new ArrayList<TagViewData>();
        String sortBy = "user_order DESC";
        Cursor cursor = null;
        final String selection = "type != ?";
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, selection,
                    new String[] {String.valueOf(3)}, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagViewData tag = new TagViewData(cursor);
                    tagList.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "queryAllTagView IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryAllTagView SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * Query the folder views that belong to a folder id.
     *
     * @return List
     */
    public ArrayList<TagViewData> queryAllTagViewByFolderId(String folderId) {
        // Matches tags whose data2 holds the folder id, highest user_order first.
        ArrayList<TagViewData> tagList = new ArrayList<TagViewData>();
        String sortBy = "user_order DESC";
        Cursor cursor = null;
        final String selection = "data2 = ?";
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, selection,
                    new String[]{folderId}, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagViewData tag = new TagViewData(cursor);
                    tagList.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "queryAllTagView IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryAllTagView SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * Counterpart of queryAllTagView for tags of type 3.
     */
    public ArrayList<TagViewData> queryTaskTagView() {
        ArrayList<TagViewData> tagList = new ArrayList<TagViewData>();
        String sortBy = "user_order DESC";
        Cursor cursor = null;
        final String selection = "type = ?";
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, selection,
                    new String[] {String.valueOf(3)}, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagViewData tag = new TagViewData(cursor);
                    tagList.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "queryAllTagView IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryAllTagView SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * Same filter and order as queryAllTagView but builds TagData items; errors are logged only at
     * debug level.
     */
    public ArrayList<TagData> queryAllTAG() {
        ArrayList<TagData> tagList = new ArrayList<TagData>();
        Cursor cursor = null;
        final String selection = "type !=? ";
        final String sortBy = "user_order DESC";
        final String selectionArgs = String.valueOf(3);
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS,
                    selection, new String[] {selectionArgs}, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tag = new TagData(cursor);
                    tagList.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.debug(TAG, "queryAllTAG IllegalArgumentException ");
        } catch (SQLException e) {
            HwNotePadLog.debug(TAG, "queryAllTAG SQLException ");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * Query all folders without default folder.
     *
     * @return List
     */
    public ArrayList<TagData> queryAllTagWithoutDefalutTag() {
        ArrayList<TagData> tagList = new ArrayList<TagData>();
        Cursor cursor = null;
        final String selection = "type != ?";
        final String selectionArgs = String.valueOf(3);
        final String sortBy = "user_order DESC";
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS,
                    selection, new String[]{selectionArgs}, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Type 3 is already excluded by the query; rows of type 0 are skipped here as
                    // well.
                    if (cursor.getInt(cursor.getColumnIndex("type")) != 0) {
                        TagData tag = new TagData(cursor);
                        tagList.add(tag);
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.warn(TAG, "queryAllTagWithoutDefalutTag IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.warn(TAG, "queryAllTagWithoutDefalutTag SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * Query all tags without extend fields.
     *
     * @return List
     */
    public ArrayList<TagData> queryAllTag() {
        // Tags with extend_fields set are the ones setTagAndFolderID treats as exchange; this
        // query leaves them out. Any exception yields the rows read so far.
        ArrayList<TagData> tagList = new ArrayList<TagData>();
        Cursor cursor = null;
        final String selection = "extend_fields IS NULL";
        String sortBy = "user_order DESC";
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI,
                    NoteColumns.TAG_COLUMNS, selection, null, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tag = new TagData(cursor);
                    tagList.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            HwNotePadLog.debug(TAG, "queryAllTag occur exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * All columns of the tags whose data2 equals the folder uuid; an empty list on error.
     */
    public List<TagData> getTagDataList(String folderUuid) {
        String[] selectionArgs = {folderUuid};
        ArrayList<TagData> tagList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, null, "data2 = ? ", selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tagList.add(new TagData(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "query tag by folder uuid Exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * Same filter as getTagDataList, returning only the uuid column.
     */
    public List<String> getTagUuidList(String folderUuid) {
        ArrayList<String> uuidList = new ArrayList<>();
        String[] selectionArgs = {folderUuid};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, new String[]{"uuid"}, "data2 = ? ",
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    uuidList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "getTagUuidList IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getTagUuidList SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return uuidList;
    }

    /**
     * Looks up the untagged tag by its fixed system name; null when it is absent.
     */
    public TagData getUnTaggedTag() {
        return queryTagByName("sys-def-Untagged");
    }

    /**
     * Query full folder from folder provider.
     *
     * @param id The tag id
     * @return the tag data, or null if not found
     */
    public TagData queryFoldById(long id) {
        // Reads all columns of the tag with this _id; null when there is none or on any exception.
        Cursor cursor = null;
        TagData tagData = null;
        try {
            StringBuffer where = new StringBuffer();
            where.append("_id").append(" = ? ");
            String sortBy = "user_order DESC";
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI,
                    null, where.toString(), new String[]{String.valueOf(id)}, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception ex) {
            HwNotePadLog.warn(TAG, "query fold by id occur exception.");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * True when a tag already uses orderId as its user_order. Query errors also return true, the
     * same as a match; only an empty result gives false.
     */
    public boolean queryTagByOrder(int orderId) {
        Cursor cursor = null;
        try {
            StringBuffer where = new StringBuffer();
            where.append("user_order").append(" = ?");
            String sortBy = "user_order DESC";
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI,
                    new String[]{"user_order"}, where.toString(), new String[]{String.valueOf(orderId)},
                    sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.warn(TAG, "queryTagByOrder IllegalArgumentException");
            return true;
        } catch (SQLException e) {
            HwNotePadLog.warn(TAG, "queryTagByOrder SQLException");
            return true;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * The first row of a user_order DESC sort holds the largest value; -1 when there are no tags
     * or the query fails.
     */
    public int queryMaxUserOrder() {
        Cursor cursor = null;
        try {
            String sortBy = "user_order DESC";
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI,
                    new String[]{"user_order"}, null, null, sortBy);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.warn(TAG, "queryMaxUserOrder IllegalArgumentException");
            return -1;
        } catch (SQLException e) {
            HwNotePadLog.warn(TAG, "queryMaxUserOrder SQLException");
            return -1;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * Counts the tags with this uuid; any exception counts as not existing.
     */
    public boolean isTagExist(String uuid) {
        Cursor cursor = null;
        int count;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, null, "uuid = ?",
                    new String[]{uuid}, null);
            count = cursor != null ? cursor.getCount() : 0;
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "isTagExist, cursor Exception.");
            count = 0;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count > 0;
    }

    /**
     * Reads all columns and logs a null result together with the id; setTagAndFolderID relies on
     * null meaning the fold id has no tag.
     */
    public TagData queryTagById(long id) {
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, null, "_id = ? ",
                    new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception ex) {
            HwNotePadLog.warn(TAG, "query tag by id occur exception.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    HwNotePadLog.debug(TAG, "cursor close exception .");
                }
            }
        }
        if (tagData == null) {
            HwNotePadLog.warn(TAG, "queryTagById return null tag, id=" + id);
        }
        return tagData;
    }

    /**
     * First tag with exactly this name, tag columns only; null otherwise.
     */
    public TagData queryTagByName(String name) {
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, "name = ? ",
                    new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception ex) {
            HwNotePadLog.warn(TAG, "query tag by name occur exception.");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * First tag whose guid matches, or null; only SQLException is caught.
     */
    public TagData queryTagByGuid(String guid) {
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, "guid = ? ",
                    new String[]{guid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "query tag by uuid SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * First tag whose uuid matches, or null on no match or any exception.
     */
    public TagData queryTagByUuid(String uuid) {
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, "uuid = ? ",
                    new String[]{uuid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "query tag by uuid Exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * For a type below 3, the given type is not bound. The name is matched as either its localized
     * display name or its system key among all tags of type below 3, using the three values from
     * getTagDisplayName. A type of 3 or above needs an exact match on name and type. With several
     * matches, the one with the highest user_order wins.
     */
    public TagData queryTagByTypeAndName(String name, int type) {
        String[] selectionArgs = {name, String.valueOf(type)};
        String selection;
        if (type < 3) {
            selectionArgs = getTagDisplayName(name);
            selection = "(name = ? OR name = ? ) AND type < ? ";
        } else {
            selection = "name = ? AND type = ? ";
        }
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, null, selection, selectionArgs,
                    "user_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryFoldByName SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Walks every match and keeps the last, which in user_order DESC order is the one with the
     * lowest user_order; null when nothing matches.
     */
    public TagViewData queryTagViewDatByUuid(String uuid) {
        TagViewData tagViewData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, "uuid = ?",
                    new String[]{uuid}, "user_order DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // the last matching row wins
            do {
                tagViewData = new TagViewData(cursor);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "queryAllTagView IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryAllTagView SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagViewData;
    }

    /**
     * On success, returns the cursor open and on its first row, and the caller must close it.
     * Otherwise the cursor, if any, is closed and an empty Optional is returned.
     */
    public Optional<Cursor> queryTags(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.ofNullable(cursor);
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, "queryTags fail");
        }
        // Reached after an exception or an empty result; a cursor that still cannot move to its
        // first row is closed here.
        if (cursor != null && !cursor.moveToFirst()) {
            HwNotePadLog.error(TAG, "queryTags moveToFirst fail");
            AppUtils.closeQuietly(cursor);
        }
        return Optional.empty();
    }

    /**
     * getTagDatasFromCursor reads and closes the cursor and handles null, so a failed query gives
     * an empty list.
     */
    public ArrayList<TagData> queryTagsByType(int type) {
        HwNotePadLog.verbose(TAG, "queryTagByType type = " + type);
        Cursor cursor;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, "type = ?",
                    new String[]{String.valueOf(type)}, "user_order Desc");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, " SQLException in queryTagsByType");
            cursor = null;
        }
        return getTagDatasFromCursor(cursor);
    }

    /**
     * First tag that matches the type, the folder uuid in data2 and extend_fields exactly; an
     * empty Optional otherwise.
     */
    public Optional<TagData> queryExchangeTagData(int type, String folderUuid, String extendFields) {
        String[] selectionArgs = {String.valueOf(type), folderUuid, extendFields};
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS,
                    "type = ?  AND data2 = ?  AND extend_fields = ? ", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryExchangeTagData SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return Optional.ofNullable(tagData);
    }

    /**
     * Clears guid on every attachment row; there is no selection.
     */
    public void removeAttachmentGuid() {
        if (mContentResolver == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("guid");
        mContentResolver.update(AttachmentTable.ATTACHMENT_URI, values, null, null);
    }

    /**
     * Deletes every attachment row through the provider; no files are touched here.
     */
    public void deleteAllAttachmentData() {
        HwNotePadLog.info(TAG, " deleteAllAttachmentData case cloud sync switch is close");
        ContentResolver contentResolver = mContentResolver;
        if (contentResolver == null) {
            return;
        }
        contentResolver.delete(AttachmentTable.ATTACHMENT_URI, null, null);
    }

    /**
     * Insert the new note to the database and return the inserted note.
     *
     * @param noteData the note need insert to DB
     * @return the inserted note, or null on failure
     * @see Noteable
     */
    public Noteable insertNote(Noteable noteData) {
        // Returns a new NoteData with the provider-assigned id and the input's fields copied into
        // it, not the input object. The id stays -1 when the uri's last segment cannot be parsed.
        // Null input, an insert exception or a null uri give null.
        if (noteData == null) {
            return null;
        }
        // Set the app version name into data5.
        setVersionNameToDb(noteData);
        ContentValues values = writeNoteToContentValue(new ContentValues(), noteData);
        RemoteDataConvertUtils.fillContentValues(values, noteData);

        Uri uri;
        try {
            uri = mContentResolver.insert(NotePadContract.NOTES_LIST_URI, values);
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "insertNote, insert Exception.");
            return null;
        }
        long noteId = INVALID_ID;
        if (uri != null) {
            try {
                String nodeIdString = uri.getLastPathSegment();
                noteId = NotepadUtils.parseLong(nodeIdString);
            } catch (Exception e) {
                HwNotePadLog.error(TAG, "insertNote, getLastPathSegment Exception.");
            }
            HwNotePadLog.debug(TAG, "NotesDataHelper--> insertNote  id: " + noteId);
            NoteData data = new NoteData(noteId);
            data.copyFrom(noteData, mContext);
            return data;
        }
        HwNotePadLog.error(TAG, "uri and contentUri must be nonnull.");
        return null;
    }

    /**
     * Inserts, then syncs attachments against the returned copy, whose id is the new row id, and
     * returns that copy.
     */
    public Noteable insertNoteAndAttachment(Noteable noteData) {
        noteData = insertNote(noteData);
        mAttDataHelper.syncAttachments(noteData);
        return noteData;
    }

    /**
     * Like insertOrUpdateNote, but without SAVE_LOCK, without forcing the dirty flag, and without
     * ever clearing guid. It updates by positive id first, tries again when a row with the prefix
     * uuid exists, and inserts otherwise.
     */
    public Noteable insertOrUpdateExchangeNote(Noteable noteData, boolean updateModified) {
        if (noteData == null) {
            return null;
        }
        setTagAndFolderID(noteData);
        int updateCount = NotesDataHelper.UPDATE_ERROR;

        if (noteData.getId() > 0) {
            HwNotePadLog.debug(TAG, "update note, unstruct uuid = " + noteData.getUnstructUuid()
                + ",guid=" + noteData.getGuid());
            updateCount = updateNote(noteData, updateModified, null, false);
        }

        if (updateCount <= 0) {
            if (!TextUtils.isEmpty(noteData.getPrefixUuid())) {
                String prefixUuid = noteData.getPrefixUuid().toString();
                Noteable queryNoteData = queryNoteByUuid(prefixUuid, false);
                if (queryNoteData != null) {
                    HwNotePadLog.info(TAG, "update note, unstruct uuid = " + noteData.getUnstructUuid() + ",guid="
                        + noteData.getGuid() + ",uuid" + prefixUuid);
                    // The same call again: updateNote addresses the row by id when the id is zero
                    // or more and by prefix uuid when it is negative, so this retry can succeed
                    // for a note with a negative id.
                    updateCount = updateNote(noteData, updateModified, null, false);
                }
            }
        }

        if (updateCount <= 0) {
            HwNotePadLog.info(TAG, "insert note, unstruct uuid = " + noteData.getUnstructUuid() + ",guid="
                + noteData.getGuid());

            return insertNoteAndAttachment(noteData);
        }
        return noteData;
    }

    public Noteable insertOrUpdateNote(Noteable noteData) {
        return insertOrUpdateNote(noteData, true, false);
    }

    /**
     * Insert or update a note.
     *
     * @return the updated note, the inserted note, or the given note when the lock is not acquired
     */
    public Noteable insertOrUpdateNote(Noteable noteData, boolean updateModified, boolean removeGuid) {
        // Waits up to WAIT_LOCK_MAX_TIME ms for SAVE_LOCK; if another save holds it, the note is
        // returned unsaved. Otherwise the note gets its tag and folder and is marked dirty. It is
        // updated by id, retried when its prefix uuid exists, and inserted when both attempts
        // touch no row. An interrupt while waiting also returns the note unsaved.
        if (noteData == null) {
            HwNotePadLog.warn(TAG, "insertOrUpdateNote -> noteable is null");
            return null;
        }

        try {
            if (!SAVE_LOCK.tryLock(WAIT_LOCK_MAX_TIME, TimeUnit.MILLISECONDS)) {
                return noteData;
            }
            int updateCount = 0;

            setTagAndFolderID(noteData);
            noteData.setDirty(true);

            if (noteData.getId() > 0) {
                HwNotePadLog.debug(TAG, "update note, unstruct uuid = " + noteData.getUnstructUuid()
                    + ",guid=" + noteData.getGuid());
                updateCount = updateNote(noteData, updateModified, null, removeGuid);
            }

            // A count of zero means no row had this id, so the prefix uuid is checked before
            // falling back to insert.
            if (updateCount <= 0) {
                if (!TextUtils.isEmpty(noteData.getPrefixUuid())) {
                    String prefixUuid = noteData.getPrefixUuid().toString();
                    Noteable oldNote = queryNoteByUuid(prefixUuid, false);
                    if (oldNote != null) {
                        HwNotePadLog.debug(TAG, "update note, unstruct uuid = " + noteData.getUnstructUuid()
                            + ",guid=" + noteData.getGuid() + ",uuid" + prefixUuid);
                        updateCount = updateNote(noteData, updateModified, null, removeGuid);
                    }
                }
            }

            if (updateCount <= 0) {
                HwNotePadLog.info(TAG, "insert note, unstruct uuid = " + noteData.getUnstructUuid()
                    + ",guid=" + noteData.getGuid());
                return insertNoteAndAttachment(noteData);
            }

            return noteData;
        } catch (InterruptedException e) {
            HwNotePadLog.error(TAG, "insertOrUpdateNote -> InterruptedException");
            return noteData;
        } finally {
            // isHeldByCurrentThread guards the unlock, because the lock is not held when tryLock
            // failed or was interrupted.
            if (SAVE_LOCK.isHeldByCurrentThread()) {
                SAVE_LOCK.unlock();
            }
        }
    }

    /**
     * Runs the whole batch under SAVE_LOCK; when the lock does not come free within the wait time,
     * the batch is dropped without notice. ios is forwarded as the contents-row uuid of the
     * private updateNote.
     */
    public void insertOrUpdateNoteInBatch(List<Noteable> noteDatas, String ios) {
        if (noteDatas == null || noteDatas.isEmpty()) {
            return;
        }
        try {
            if (SAVE_LOCK.tryLock(WAIT_LOCK_MAX_TIME, TimeUnit.MILLISECONDS)) {
                insertOrUpdateNoteInBatchInner(noteDatas, ios);
            }
        } catch (InterruptedException e) {
            HwNotePadLog.error(TAG, "insertOrUpdateNoteInBatch -> InterruptedException");
        } finally {
            if (SAVE_LOCK.isHeldByCurrentThread()) {
                SAVE_LOCK.unlock();
            }
        }
    }

    /**
     * Resolves the note's tag from its fold id. If no tag has that id, the untagged tag is
     * attached through addTag(…, true). A found tag with extend fields marks the note "exchange".
     * If the note still has no tag id afterwards, the fold's tag is looked up again and attached
     * through addTag(…, false).
     */
    public void setTagAndFolderID(Noteable noteable) {
        if (noteable == null) {
            return;
        }
        TagData tagData = queryTagById(noteable.getFoldId());
        if (tagData == null) {
            TagData untaggedTag = queryTagByName("sys-def-Untagged");
            if (untaggedTag != null) {
                noteable.addTag(untaggedTag, true);
                HwNotePadLog.warn(TAG, "tag_id must not be null.");
            }
        } else {
            HwNotePadLog.info(TAG, "note data from exchange folder");
            if (!TextUtils.isEmpty(tagData.getExtendFields())) {
                noteable.setExtendFields("exchange");
            }
        }
        if (noteable.getTagId() == null) {
            TagData folderTag = queryTagById(noteable.getFoldId());
            if (folderTag != null) {
                noteable.addTag(folderTag, false);
            }
            HwNotePadLog.warn(TAG, "tag_id must not be null.");
        }
    }

    /**
     * update the note and its contents row in database.
     *
     * @param noteData       the note need update
     * @param updateModified whether to write the modified time
     * @param uuid           the uuid used to update, the note's prefix uuid when empty
     * @param removeGuid     whether to clear guid and unstruct uuid
     * @return the updated line count, -1 on error
     */
    public int updateNote(Noteable noteData, boolean updateModified, String uuid, boolean removeGuid) {
        // The notes row is addressed by id when the id is zero or more, and by prefix uuid
        // otherwise. A count of zero or less is returned as it is, without committing. A failed
        // contents update gives -1. On success, the transaction is marked successful and
        // attachments are synced. The uuid argument only changes which contents row (and, for
        // negative ids, which notes row) is matched.
        if (noteData == null) {
            return UPDATE_ERROR;
        }
        ContentValues values = writeNoteToContentValue(new ContentValues(), noteData, updateModified);
        if (removeGuid) {
            values.put("guid", (String) null);
            values.put("unstruct_uuid", (String) null);
        }
        ContentValues contentsValues = new ContentValues();
        contentsValues.put("uuid", noteData.getPrefixUuid().toString());
        contentsValues.put("content_text", noteData.getContentText());
        contentsValues.put("html", noteData.getHtmlContent());
        // html_content and content are removed from the notes values because the contents row
        // built above carries the text and html.
        values.remove("html_content");
        values.remove("content");
        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        try {
            String selectUuid = noteData.getPrefixUuid().toString();
            if (!TextUtils.isEmpty(uuid)) {
                selectUuid = uuid;
            }
            db.beginTransaction();
            HwNotePadLog.warn(TAG, "prefixuuid will be update:", values.get("prefix_uuid"));
            int count;
            if (noteData.getId() >= 0) {
                count = mContentResolver.update(
                    ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI, noteData.getId()), values,
                    null, null);
            } else {
                count = updateNoteTableOnlyByUuid(selectUuid, values);
            }
            // Returning here skips setTransactionSuccessful, so endTransaction in finally does not
            // commit.
            if (count <= 0) {
                return count;
            }
            int contentsCount = mContentResolver.update(NotePadContract.CONTENT_URI, contentsValues, "uuid = ?",
                new String[] {selectUuid});
            HwNotePadLog.info(TAG, "updateNote count:" + count + ",count1:" + contentsCount + ",PrefixUuid"
                + noteData.getPrefixUuid().toString());
            if (contentsCount >= 0) {
                db.setTransactionSuccessful();
                mAttDataHelper.syncAttachments(noteData);
                return count;
            }
            HwNotePadLog.error(TAG, "updateNote content table error,uuid:" + uuid);
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "updateNote is Exception error");
            return UPDATE_ERROR;
        } finally {
            db.endTransaction();
        }
        return UPDATE_ERROR;
    }

    /**
     * update the note in database.
     *
     * @param noteData   the NoteData need update
     * @param sql        the uuid used to update the contents table
     * @param updateTime whether to clear guid and unstruct uuid
     * @return the note after update, null if the contents table update failed
     */
    private Noteable updateNote(Noteable noteData, String sql, boolean updateTime) {
        // Has no transaction of its own; insertOrUpdateNoteInBatchInner wraps it in one. Returns
        // null only when the contents update returns a negative count. When the notes update
        // touches no row, the contents row is not written, but the note is still returned and its
        // attachments synced, so the batch caller does not insert it.
        ContentValues values = writeNoteToContentValue(new ContentValues(), noteData, true);
        if (updateTime) {
            values.put("guid", (String) null);
            values.put("unstruct_uuid", (String) null);
        }
        ContentValues contentsValues = getContentValuesForContents(noteData);
        values.remove("html_content");
        values.remove("content");
        HwNotePadLog.warn(TAG, "prefixuuid will be update:" + noteData.getPrefixUuid());
        int count = mContentResolver.update(
            ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI, noteData.getId()), values, null, null);
        if (count > 0) {
            int contentsCount = mContentResolver.update(NotePadContract.CONTENT_URI, contentsValues,
                "uuid = ?", new String[] {sql});
            HwNotePadLog.info(TAG,
                "updateNote count:" + count + ",count1:" + contentsCount + ",PrefixUuid" + sql);
            if (contentsCount < 0) {
                HwNotePadLog.error(TAG, "updateNote content table error,uuid:" + sql);
                return null;
            }
        }
        mAttDataHelper.syncAttachments(noteData);
        return noteData;
    }

    /**
     * update the note in the database.
     *
     * @param note      the note need update
     * @param selection the field to be updated
     * @param args      the args to be updated
     * @return the updated line count
     */
    public int updateNotes(Noteable note, String selection, String[] args) {
        // With lock JSON in data7, the lock data is stored, and before the row is written the
        // note's content, html, first attachment, data1, data2, data5 and title are replaced by
        // the original values held in it. Without lock JSON, any stored lock data for the prefix
        // uuid is deleted.
        if (note == null) {
            return UPDATE_ERROR;
        }
        if (!TextUtils.isEmpty(note.getData7())) {
            LockedData lockedData = LockedData.json2LockedData(note.getData7());
            LockedDataBaseManager.getInstance(mContext).saveData(lockedData);
            note.setContentText(lockedData.getOriginContent());
            note.setHtmlContent(lockedData.getOriginHtml());
            note.setFirstAttachName(lockedData.getOriginFirstAttachName());
            note.setData1(lockedData.getOriginData1());
            note.setData2(lockedData.getOriginData2());
            note.setData5(lockedData.getOriginData5());
            note.setTitle(lockedData.getOriginTitle());
        } else {
            // delete the lock data info
            LockedDataBaseManager.getInstance(mContext).deleteData(note.getPrefixUuid().toString());
        }
        ContentValues values = writeNoteToContentValue(new ContentValues(), note);
        if (!values.containsKey("dirty")) {
            HwNotePadLog.warn(TAG, "update notes while not set dirty field.");
            values.put("dirty", 1);
        }
        return updateNotes(values, selection, args);
    }

    /**
     * update the LocalNotes.
     *
     * @param noteData  the NoteData need update
     * @param selection the selection
     * @param args      the args
     * @return updated row count.
     */
    public int updateLocalNotes(Noteable noteData, String selection, String[] args) {
        // Same as updateNotes(Noteable, ...) but without the lock data handling.
        if (noteData == null) {
            return UPDATE_ERROR;
        }
        ContentValues values = writeNoteToContentValue(new ContentValues(), noteData);
        if (!values.containsKey("dirty")) {
            HwNotePadLog.warn(TAG, "update local notes while not set dirty field.");
            values.put("dirty", 1);
        }
        return updateNotes(values, selection, args);
    }

    /**
     * update the note in the database.
     *
     * @param values    the ContentValues need update
     * @param selection the field to be updated
     * @param args      the args to be updated
     * @return the updated line count
     */
    private int updateNotes(ContentValues values, String selection, String[] args) {
        // Updates the matching notes rows, then the contents row whose uuid is the uuid of the
        // version-converted values, inside a transaction on the helper's database. A negative
        // notes count is returned as it is. A negative contents count or any exception gives -1.
        // The row count is returned after the transaction is marked successful.
        HwNotePadLog.info(TAG, "updateNotes");
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues cv = RemoteDataConvertUtils.convertContentValuesByVersion(values, NotesDataCompat.detectFormat(values));
            if (values.containsKey("prefix_uuid")) {
                HwNotePadLog.warn(TAG, "prefixuuid will be update:" + values.getAsString("prefix_uuid"));
            }
            db.beginTransaction();
            int count = mContentResolver.update(NotePadContract.NOTES_LIST_URI, values, selection, args);

            if (count < 0) {
                return count;
            }
            if (cv.containsKey("uuid")) {
                HwNotePadLog.warn(TAG, "uuid will be update:" + cv.get("uuid"));
            }
            int contentsCount = mContentResolver.update(NotePadContract.CONTENT_URI, cv,
                "uuid = ?", new String[] {cv.getAsString("uuid")});
            HwNotePadLog.info(TAG, "count:" + count + ",count1:" + contentsCount);
            if (contentsCount >= 0) {
                HwNotePadLog.debug(TAG, "update notes afftected rows:" + count);
                db.setTransactionSuccessful();
                return count;
            }
            HwNotePadLog.error(TAG, "updateNote html_content error!");
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "updateNotes failed");
            return UPDATE_ERROR;
        } finally {
            db.endTransaction();
        }

        return UPDATE_ERROR;
    }

    /**
     * update the note in the database, only the table notes.
     *
     * @param values    the ContentValues need update
     * @param selection the field to be updated
     * @param args      the args to be updated
     * @return the updated line count
     */
    public int updateNotesTableOnly(ContentValues values, String selection, String[] args) {
        // No transaction and no contents row; -1 for a negative count or any exception.
        try {
            int count = mContentResolver.update(NotePadContract.NOTES_LIST_URI, values, selection, args);
            if (count < 0) {
                HwNotePadLog.error(TAG, "updateNote html_content error!");
                return UPDATE_ERROR;
            }
            HwNotePadLog.debug(TAG, "update notes afftected rows:" + count);
            return count;
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "updateTasks failed");
        }
        return UPDATE_ERROR;
    }

    /**
     * Addresses notes only by prefix_uuid, with the same error rules as updateNotesTableOnly.
     */
    public int updateNoteTableOnlyByUuid(String uuid, ContentValues values) {
        HwNotePadLog.info(TAG, "updateNoteTableOnlyByUuid uuid:" + uuid);
        try {
            int count = mContentResolver
                    .update(NotePadContract.NOTES_LIST_URI, values, "prefix_uuid = ? ",
                            new String[]{uuid});
            if (count < 0) {
                HwNotePadLog.error(TAG, "updateNote html_content error!");
                return UPDATE_ERROR;
            }
            HwNotePadLog.debug(TAG, "update notes afftected rows:" + count);
            return count;
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "updateTasks failed");
        }
        return UPDATE_ERROR;
    }

    /**
     * Uses only the first two values from getSearchSelectionArgs, the escaped "%key%" pattern and
     * the escape character, to match anywhere inside the data5 text.
     */
    public List<Noteable> queryNoteByData5Key(String key) {
        String[] selectionArgs = NotesDataHelper.getSearchSelectionArgs(key, null);
        String selection = "data5 like ? escape ?";
        List<Noteable> ret = queryNotes(TaskProviderContract.notesAllUri, null, selection,
            new String[]{selectionArgs[0], selectionArgs[1]}, null);
        return ret;
    }

    /**
     * Notes whose data8 holds something other than "{}", which deleteWebCache also treats as
     * empty.
     */
    public List<Noteable> queryNoteByData8() {
        final String selection = "data8 IS NOT NULL and data8 != ?";
        return queryNotes(TaskProviderContract.notesAllUri, NoteColumns.FULL_CONTENT_COLUMNS, selection,
            new String[]{"{}"}, null);
    }

    /**
     * Notes marked "preset" in extend_fields; more than one is logged, but all are returned.
     */
    public List<Noteable> queryPresetNote() {
        String where = "extend_fields =?";
        final List<Noteable> list = queryNotes(TaskProviderContract.notesAllUri, NoteColumns.FULL_CONTENT_COLUMNS,
                where,
                new String[] {"preset"}, null);
        if (list.size() > 1) {
            HwNotePadLog.info(TAG, " queryPresetNote ERROR Preset Note count >1");
        }
        return list;
    }

    /**
     * delete notes by prefix uuid.
     *
     * @param uuid the uuid need to delete
     * @return the deleted line count.
     */
    public int deleteNotesByUuid(String uuid) {
        // Deletes rows only and leaves files in place, unlike deleteNotes.
        if (TextUtils.isEmpty(uuid)) {
            HwNotePadLog.error(TAG, "invalid parameters, uuid can not be empty");
            return 0;
        }
        String where = "prefix_uuid = ? ";
        String[] whereValues = new String[]{uuid};
        HwNotePadLog.info(TAG, "delete note by uuid: " + uuid);
        return mContentResolver.delete(NotePadContract.NOTES_LIST_URI, where, whereValues);
    }

    /**
     * Delete notes by tag_id.
     *
     * @param tagId tagid.
     * @return Deleted records.
     */
    public int deleteNotesByTagId(String tagId) {
        // Deletes every note row carrying the tag id; an empty id deletes nothing and returns 0.
        if (TextUtils.isEmpty(tagId)) {
            HwNotePadLog.error(TAG, "invalid parameters, uuid can not be empty");
            return 0;
        }
        String where = "tag_id = ? ";
        String[] whereValues = new String[] {tagId};
        HwNotePadLog.info(TAG, "delete note by tag_id: " + tagId);
        return mContentResolver.delete(NotePadContract.NOTES_LIST_URI, where, whereValues);
    }

    /**
     * delete notes by uuids.
     *
     * @param uuids uuids
     * @return delete number
     */
    public int deleteNotesByUuids(List<String> uuids) {
        // Lists over 900 are cut into slices of at most 900, taken from the end, and each slice
        // goes to a recursive call; the loop stops once fromIndex is clamped to 0 and meets
        // toIndex. For 1000 uuids, the slices are [100, 1000) and [0, 100). A list of 900 or fewer
        // is deleted with one prefix_uuid IN clause, and its count is added to total.
        int total = 0;
        if (uuids == null) {
            return total;
        }
        final int size = uuids.size();
        if (size > 900) {
            int fromIndex = size - 900;
            int toIndex = size;
            while (true) {
                deleteNotesByUuids(uuids.subList(fromIndex, toIndex));
                toIndex = fromIndex;
                fromIndex = toIndex - 900;
                if (fromIndex < 0) {
                    fromIndex = 0;
                }
                if (toIndex <= fromIndex) {
                    break;
                }
            }
        } else if (size > 0) {
            StringBuffer noteClause = new StringBuffer();
            noteClause.append("prefix_uuid in (");
            StringBuffer contentClause = new StringBuffer();
            contentClause.append("uuid in (");

            for (int index = 0; index < size; index++) {
                noteClause.append("?").append(",");
                contentClause.append("?").append(",");
            }
            if (noteClause.lastIndexOf(",") == noteClause.length() - 1) {
                noteClause.replace(noteClause.length() - 1, noteClause.length(), "");
            }
            noteClause.append(")");
            if (contentClause.lastIndexOf(",") == contentClause.length() - 1) {
                contentClause.replace(contentClause.length() - 1, contentClause.length(), "");
            }
            contentClause.append(")");
            String[] whereValues = new String[size];
            for (int index = 0; index < size; index++) {
                whereValues[index] = uuids.get(index);
            }
            HwNotePadLog.info(TAG, "" + noteClause);
            int deleteCount = deleteNotesByUuids(noteClause.toString(), contentClause.toString(), whereValues);
            total += deleteCount;
            HwNotePadLog.info(TAG, "delete uuids = " + uuids);
        }
        return total;
    }

    /**
     * Only noteClause is used for the provider delete; the number of deleted rows is logged and
     * returned.
     */
    private int deleteNotesByUuids(String noteClause, String contentClause, String[] whereValues) {
        int deleteCount = mContentResolver.delete(NotePadContract.NOTES_LIST_URI, noteClause, whereValues);
        HwNotePadLog.info(TAG, "delete " + deleteCount + " notes");
        return deleteCount;
    }

    /**
     * Unlike the uuid variants, this does not restrict the type; -1 on error.
     */
    public int deleteTagById(long id) {
        try {
            HwNotePadLog.info(TAG, "delete tag by _id: " + id);
            return mContentResolver.delete(NotePadContract.FOLDS_CONTENT_URI, "_id = ?",
                    new String[]{String.valueOf(id)});
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "deleteTagById IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "deleteTagById SQLException");
        }
        return UPDATE_ERROR;
    }

    /**
     * type >= 1 keeps tags of type 0 from being deleted by uuid.
     */
    public int deleteTagByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            HwNotePadLog.error(TAG, "invalid parameters: uuid can not be null.");
            return 0;
        }
        HwNotePadLog.info(TAG, "delete tag by uuid: " + uuid);
        return mContentResolver.delete(NotePadContract.FOLDS_CONTENT_URI, "uuid = ? and type >= 1",
                new String[]{uuid});
    }

    /**
     * Same 900-item slicing as deleteNotesByUuids, with Math.max for the lower bound, so 2000
     * uuids give [1100, 2000), [200, 1100) and [0, 200). Placeholders start with one ? and add
     * ",?" per further uuid, so three uuids give "?,?,?".
     */
    public int deleteTagsByUuids(List<String> uuids) {
        int total = 0;
        if (uuids == null) {
            return total;
        }
        int size = uuids.size();
        if (size > 900) {
            int fromIndex = size - 900;
            int toIndex = size;
            while (toIndex > fromIndex) {
                deleteTagsByUuids(uuids.subList(fromIndex, toIndex));
                toIndex = fromIndex;
                fromIndex = Math.max(toIndex - 900, 0);
            }
        } else if (size > 0) {
            StringBuffer placeholders = new StringBuffer();
            placeholders.append("?");
            for (int index = 1; index < size; index++) {
                placeholders.append(",?");
            }
            String[] whereValues = new String[size];
            for (int index = 0; index < size; index++) {
                whereValues[index] = uuids.get(index);
            }
            HwNotePadLog.info(TAG, "" + placeholders);
            total += deleteTagsByUuids(placeholders.toString(), whereValues);
        }
        return total;
    }

    /**
     * Tags of type 0 are protected here, as in deleteTagByUuid.
     */
    private int deleteTagsByUuids(String placeholders, String[] whereValues) {
        String where = "uuid in (" + placeholders + ") and " + "type" + " >= " + 1;
        int deleteCount = mContentResolver.delete(NotePadContract.FOLDS_CONTENT_URI, where, whereValues);
        HwNotePadLog.info(TAG, "delete tag by uuids: " + placeholders);
        HwNotePadLog.info(TAG, "delete " + deleteCount + " notes");
        return deleteCount;
    }

    /**
     * Update a tag's name, color and data3 by fold id.
     */
    public int updateTagWithoutType(String tagName, long foldId, String color, String datat3) {
        // data1 is reset to "0" and the row is marked dirty with a new last_update_time. color is
        // written only when non-empty, so an empty color keeps the stored one. Returns the number
        // of rows updated, or -1.
        HwNotePadLog.info(TAG, "updateTagWithoutType.");
        ContentValues values = new ContentValues();
        values.put("name", tagName);
        values.put("last_update_time", System.currentTimeMillis());
        values.put("dirty", 1);
        values.put("data1", "0");
        values.put("data3", datat3);
        if (!TextUtils.isEmpty(color)) {
            values.put("color", color);
        }
        try {
            Uri uri = ContentUris.withAppendedId(NotePadContract.FOLDS_SLASH_URI, foldId);
            return mContentResolver.update(uri, values, null, null);
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.warn(TAG, "updateTag  IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.warn(TAG, "updateTag  SQLException");
        }
        return UPDATE_ERROR;
    }

    @Deprecated
    public Uri insertFold(FoldItem fold) {
        if (fold == null) {
            return null;
        }
        return insertFold(fold.toValues());
    }

    /**
     * A missing or empty uuid is generated and a missing color is set to the default before the
     * insert, which changes the caller's values. Any exception gives null.
     */
    public Uri insertFold(ContentValues values) {
        Uri uri = null;
        try {
            if (!values.containsKey("uuid")
                    || TextUtils.isEmpty((String) values.get("uuid"))) {
                values.put("uuid", NotesUtils.generateUuidString());
            }
            if (!values.containsKey("color")) {
                values.put("color", "#FFFFFFFF");
            }
            uri = mContentResolver.insert(NotePadContract.FOLDS_CONTENT_URI, values);
        } catch (Exception ex) {
            HwNotePadLog.warn(TAG, "insert fold occur exception.");
        }
        return uri;
    }

    public Uri insertTag(TagData tag) {
        if (tag == null) {
            return null;
        }
        return insertTag(tag.toContentValues());
    }

    /**
     * insert tag.
     *
     * @param values ContentValues for tag.
     * @return uri uri.
     */
    public Uri insertTag(ContentValues values) {
        // Like insertFold, and it also marks the tag dirty unless the caller set dirty.
        Uri uri = null;
        if (values == null) {
            return null;
        }
        try {
            if (!values.containsKey("uuid") || TextUtils
                    .isEmpty((String) values.get("uuid"))) {
                values.put("uuid", NotesUtils.generateUuidString());
            }
            if (!values.containsKey("color")) {
                values.put("color", "#FFFFFFFF");
            }
            if (!values.containsKey("dirty")) {
                values.put("dirty", 1);
            }
            uri = mContentResolver.insert(NotePadContract.FOLDS_CONTENT_URI, values);
        } catch (Exception ex) {
            HwNotePadLog.warn(TAG, "insertTag failed exception");
        }
        return uri;
    }

    /**
     * -1 on any exception.
     */
    public int updateTag(ContentValues values, String selection, String[] selectionArgs) {
        try {
            return mContentResolver.update(NotePadContract.FOLDS_CONTENT_URI, values, selection, selectionArgs);
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "update tag failed");
            return UPDATE_ERROR;
        }
    }

    public int updateTag(TagData tag, String selection, String[] selectionArgs) {
        if (tag != null) {
            return updateTag(tag.toContentValues(), selection, selectionArgs);
        }
        return UPDATE_ERROR;
    }

    /**
     * Get tags by a list of uuid.
     *
     * @param uuids uuids
     * @return tag list
     */
    public ArrayList<TagData> queryTagsByUuids(List<String> uuids) {
        // Uses an IN clause built by NotesUtils with no separate arguments; getTagDatasFromCursor
        // closes the cursor and returns an empty list when the query failed.
        Cursor cursor = null;
        try {
            cursor = mContentResolver
                    .query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS,
                            NotesUtils.buildInClause(uuids, "uuid"), null, null);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryTagsByUuids");
        }

        return getTagDatasFromCursor(cursor);
    }

    /**
     * Takes ownership of the cursor and always closes it; a null or empty cursor gives an empty
     * list.
     */
    public ArrayList<TagData> getTagDatasFromCursor(Cursor cursor) {
        ArrayList<TagData> tagList = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tag = new TagData(cursor);
                    tagList.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            HwNotePadLog.debug(TAG, "getTagDatasFromCursor occur exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return tagList;
    }

    /**
     * True when a note has both the same created time and the same modified time; the test uses
     * times only.
     */
    public boolean hasDuplicateNoteData(long createdTime, long modifiedTime) {
        Cursor cursor = null;
        boolean isDuplicate = false;
        try {
            String selection = "created = ? and modified = ?";
            cursor = mContentResolver.query(NotePadContract.NOTES_LIST_URI,
                    new String[]{"created"},
                    selection, new String[]{String.valueOf(createdTime), String.valueOf(modifiedTime)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                isDuplicate = true;
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in hasDuplicateNoteData");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return isDuplicate;
    }

    /**
     * First match in modified DESC order, read with full columns.
     */
    public Optional<Noteable> queryNoteByGuid(String guid) {
        ArrayList<Noteable> dataList = queryNotes(TaskProviderContract.notesAllUri, NoteColumns.FULL_CONTENT_COLUMNS,
                "guid = ?", new String[]{guid}, null);
        if (dataList.size() > 0) {
            return Optional.ofNullable(dataList.get(0));
        }
        return Optional.empty();
    }

    /**
     * queryNoteByGuidForDelete.
     *
     * @return prefix_uuids
     */
    public List<String> queryNoteByGuidForDelete() {
        // Collects the prefix uuids of notes that have a guid and whose extend_fields is not
        // "exchange". IS NOT also matches NULL, so notes with no extend_fields are included, which
        // != would skip.
        HwNotePadLog.info(TAG, "queryNoteByGuidForDelete begin");
        List<String> prefix_uuids = new ArrayList<>();
        Cursor cursor = null;
        String selection = "guid is not null  AND extend_fields IS NOT ? ";
        try {
            cursor = mContentResolver
                    .query(TaskProviderContract.notesAllUri, new String[]{"prefix_uuid"}, selection,
                            new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String tagType = cursor.getString(0);
                    prefix_uuids.add(tagType);
                    HwNotePadLog.info(TAG, "note delete ids = " + prefix_uuids);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryNoteByGuidForDelete Exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        HwNotePadLog.info(TAG, "queryNoteByGuidForDelete size: " + prefix_uuids.size());
        return prefix_uuids;
    }

    /**
     * Both keys must be non-empty; otherwise, or when nothing matches, the Optional is empty.
     */
    public Optional<Noteable> queryNotesByTagIdAndGuid(String tagId, String guid) {
        if (!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(guid)) {
            String[] selectionArgs = {tagId, guid};
            ArrayList<Noteable> dataList = queryNotes(TaskProviderContract.notesAllUri,
                    NoteColumns.FULL_CONTENT_COLUMNS, "tag_id = ?  AND guid = ? ", selectionArgs, null);
            if (!Objects.isNull(dataList) && !dataList.isEmpty()) {
                return Optional.ofNullable(dataList.get(0));
            }
            HwNotePadLog.error(TAG, "queryNotesByTagIdAndGuid not found note data by tagId and guid");
            return Optional.empty();
        }
        HwNotePadLog.error(TAG, "queryNotesByTagIdAndGuid invalid parameter");
        return Optional.empty();
    }

    /**
     * Puts "limit 1" into the sort order, so at most the newest-modified matching note is
     * returned.
     */
    public ArrayList<Noteable> queryNotesByTime(String selection, String[] selectionArgs) {
        return queryNotes(NotePadContract.NOTES_LIST_URI, NoteColumns.getBasicColumns(), selection, selectionArgs,
                "modified DESC limit 1");
    }

    /**
     * Appends the lock columns to the full set, so the rows also carry lock data.
     */
    public ArrayList<Noteable> queryNotesByUuids(List<String> uuids) {
        String[] projection = LockedDataQueryHelper.appendProjectionColumns(NoteColumns.FULL_CONTENT_COLUMNS);
        return queryNotes(TaskProviderContract.notesAllUri, projection,
                NotesUtils.buildInClause(uuids, "prefix_uuid"), null, null);
    }

    /**
     * Raw cursor for the caller to read and close; null on SQLException.
     */
    public Cursor queryNotesForBackup(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            return mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "error occur query notes for back up");
            return null;
        }
    }

    /**
     * A RuntimeException from the provider is rethrown as SyncAplicationException with code 8001.
     * The sort defaults to modified DESC, and a null cursor gives an empty Optional.
     */
    public Optional<Cursor> queryRecordCursor(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) throws SyncAplicationException {
        String order = sortOrder == null ? "modified DESC" : sortOrder;
        Cursor cursor;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, order);
        } catch (RuntimeException e) {
            HwNotePadLog.error(TAG, "queryRecordCursor RuntimeException");
            throw new SyncAplicationException(8001, "Query local Sync data Exception ");
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * Calls the provider method "query_reminder_status" through a client acquired for the notes
     * uri, and always closes the client. Null when no client is available or the call raises
     * RemoteException.
     */
    public Bundle queryReminderStatus() {
        ContentProviderClient client = mContentResolver.acquireContentProviderClient(NotePadContract.NOTES_LIST_URI);
        if (client != null) {
            try {
                return client.call("query_reminder_status", null, null);
            } catch (RemoteException e) {
                HwNotePadLog.error(TAG, "queryReminderStatus, RemoteException");
            } finally {
                client.close();
            }
        }
        return null;
    }

    /**
     * Query the uuids of the tags of a folder by type.
     *
     * @return folder_uuids
     */
    public List<String> queryExchangeTagData(String folderUuid, int tagType) {
        // uuid of each tag whose data2 is the folder uuid and whose type equals tagType; an empty
        // list on error.
        List<String> folder_uuids = new ArrayList<String>();
        String[] selectionArgs = new String[] {folderUuid, String.valueOf(tagType)};
        Cursor cursor = null;
        try {
            cursor = mContentResolver
                .query(NotePadContract.FOLDS_CONTENT_URI, new String[] {"uuid"}, "data2 = ? AND type = ?",
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String folder_uuid = cursor.getString(0);
                    folder_uuids.add(folder_uuid);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            HwNotePadLog.error(TAG, "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryExchangeTagData SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return folder_uuids;
    }

    /**
     * queryTagByGuidForDelete.
     *
     * @return folder_uuids
     */
    public List<String> queryTagByGuidForDelete() {
        // Same IS NOT rule as queryNoteByGuidForDelete, applied to tags.
        List<String> folder_uuids = new ArrayList<String>();
        Cursor cursor = null;
        String selection = "guid is not null  AND extend_fields IS NOT ? ";
        try {
            cursor = mContentResolver
                    .query(NotePadContract.FOLDS_CONTENT_URI, new String[]{"uuid"}, selection,
                            new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String folder_uuid = cursor.getString(0);
                    folder_uuids.add(folder_uuid);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "queryTagByGuidForDelete Exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return folder_uuids;
    }

    /**
     * Query the folder uuid, tag uuid and tag id of the tag with the given data4.
     */
    public void queryTagUUID(String guid, StringBuilder folderName, StringBuilder fUuid, StringBuilder fId) {
        // Writes its results into the three builders: the folder uuid from the association data
        // parsed from the tag's data3, the tag's uuid, and the tag's id. They are appended to, not
        // replaced. Nothing is appended when no tag has data4 equal to guid, when the first tag is
        // null, or when its data3 gives no association.
        List<TagData> datas = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver
                    .query(NotePadContract.FOLDS_CONTENT_URI, NoteColumns.TAG_COLUMNS, "data4 = ?",
                            new String[]{guid}, null);

            if (cursor == null || cursor.getCount() == 0) {
                HwNotePadLog.error(TAG, "queryTagUUID count is 0");
                return;
            }
            datas = getTagDatasFromCursor(cursor);
            HwNotePadLog.error(TAG, "queryTagUUID after query");
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "SQLException in queryTagsByUuids +");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (datas == null || datas.isEmpty() || datas.get(0) == null) {
            HwNotePadLog.error(TAG, "datas is empty");
            return;
        }
        Optional<AssociationData> associationData = NotesUtils.parseAssociationData(datas.get(0).getData3());
        if (!associationData.isPresent()) {
            return;
        }
        folderName.append(associationData.get().getFolderUuid());
        fUuid.append(datas.get(0).getUuid());
        fId.append(datas.get(0).getId());
        HwNotePadLog.info(TAG, "queryTagUUID end");
    }

    /**
     * queryAllNotesCursor.
     *
     * @return mCursor
     */
    public Cursor queryAllNotesCursor() {
        // Pinned notes (data6 set) come first, then the newest modified; the caller closes the
        // cursor.
        Cursor mCursor = null;
        try {
            mCursor = mContentResolver.query(NotePadContract.NOTES_LIST_URI, NoteColumns.getBasicColumns(),
                    null, null, "ifnull(data6, '0') DESC , modified DESC");
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryAllNotesCursor");
        }
        return mCursor;
    }

    /**
     * All columns, pinned notes first. The second sort key follows the sortMode preference: 0
     * sorts by modified, and any other value by created. NoteCompatUtil wraps the provider cursor,
     * and the caller closes it.
     */
    public Cursor queryAllNotesHtmlCursor() {
        Cursor mCursor = null;
        try {
            String orderBy = NotepadUtils.getAppContext(mContext).getSharedPreferences("notepad_sp", Context.MODE_PRIVATE)
                    .getInt("sortMode", 0) == 0 ? "ifnull(data6, '0') DESC , modified DESC"
                    : "ifnull(data6, '0') DESC , created DESC";
            mCursor = NoteCompatUtil.wrapCursor(mContentResolver.query(NotePadContract.NOTES_LIST_URI, null, null,
                    null, orderBy));
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "When query all notes contains html, occur exception.");
        }
        return mCursor;
    }

    /**
     * Returns a cursor already on its first row. A null or empty result gives an empty Optional,
     * and an empty cursor is closed. On SQLException the cursor is still null, so the Optional is
     * empty.
     */
    public Optional<Cursor> queryAllNotesExchange(String[] columns, String selection, String[] selectionArgs) {
        String orderBy = "ifnull(data6, '0') DESC , modified DESC";
        Cursor mCursor = null;
        try {
            mCursor = mContentResolver.query(TaskProviderContract.notesAllUri, columns,
                    selection, selectionArgs, orderBy);
            if (Objects.isNull(mCursor)) {
                HwNotePadLog.error(TAG, "queryAllNotesExchange cursor is null");
                return Optional.empty();
            }
            if (!mCursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "queryAllNotesExchange moveToFirst false");
                AppUtils.closeQuietly(mCursor);
                return Optional.empty();
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryAllNotesCursor");
        }
        return Optional.ofNullable(mCursor);
    }

    /**
     * Three cases: a selection naming prefix_uuid with args is used as it is, ignoring tagIds; any
     * other selection with args is ANDed after a tag_id IN clause; otherwise only the tag_id
     * clause applies. Null tagIds gives an empty Optional.
     */
    public Optional<Cursor> queryNoteListByTagId(List<String> tagIds, String selection, String[] selectionArgs) {
        if (Objects.isNull(tagIds)) {
            HwNotePadLog.error(TAG, "queryNoteListByTagId invalid paramter");
            return Optional.empty();
        }
        if (!Objects.isNull(selection) && !Objects.isNull(selectionArgs) && selection.contains("prefix_uuid")) {
            return queryAllNotesExchange(NoteColumns.FULL_CONTENT_COLUMNS, selection, selectionArgs);
        }
        if (!Objects.isNull(selection) && !Objects.isNull(selectionArgs)) {
            int size = tagIds.size();
            String where = "tag_id in (" + NotesUtils.buildPlaceholders(size) + ")" + " AND " + selection;
            // Appends to the caller's list so values line up with placeholders, tag ids first and
            // then the selection args; the list must accept additions, and the caller sees the
            // change. Example: tags [a, b] with selection "x = ?" and args [1] binds the values
            // [a, b, 1].
            tagIds.addAll(Arrays.asList(selectionArgs));
            return queryAllNotesExchange(NoteColumns.FULL_CONTENT_COLUMNS, where,
                    tagIds.toArray(new String[tagIds.size()]));
        }
        int size = tagIds.size();
        String where = "tag_id in (" + NotesUtils.buildPlaceholders(size) + ")";
        return queryAllNotesExchange(NoteColumns.FULL_CONTENT_COLUMNS, where, tagIds.toArray(new String[size]));
    }

    /**
     * query all notes in notes recycle bin.
     *
     * @return Cursor
     */
    public Cursor queryAllNotesRecentlyCursor() {
        // Rows of the notes delete uri with basic columns; the caller closes the cursor.
        Cursor mCursor = null;
        try {
            mCursor = mContentResolver.query(TaskProviderContract.notesDeleteUri, NoteColumns.getBasicColumns(), null,
                    null, null);
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryAllNotesRecentlyCursor");
        }
        return mCursor;
    }

    /**
     * Get the count of notes
     *
     * @return count.
     */
    public long getNoteCounts() {
        // count(*) of rows whose delete_flag is not 1, read through the count uri; 0 on error or
        // without a resolver.
        Cursor cursor = null;
        long count = 0;
        String where = "delete_flag != 1";
        if (mContentResolver == null) {
            return count;
        }
        try {
            cursor = mContentResolver.query(TaskProviderContract.noteCountUri, new String[] {"count(*)"}, where,
                null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in getNoteCounts");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Get the count of notes recycle mode
     *
     * @return count.
     */
    public long getDeleteNoteCounts() {
        // Counterpart of getNoteCounts that counts rows with delete_flag = 1.
        long count = 0;
        Cursor cursor = null;
        String where = "delete_flag = 1";
        if (mContentResolver == null) {
            return count;
        }
        try {
            cursor = mContentResolver.query(TaskProviderContract.noteCountUri, new String[] {"count(*)"}, where,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in getDeleteNoteCounts");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Get the DirtyCount of notes
     *
     * @return count.
     */
    public long getDirtyNoteCounts() {
        // Dirty notes outside the recycle bin; 0 on failure.
        long count = 0;
        Cursor cursor = null;
        String where = "dirty = ? and delete_flag != 1";
        try {
            cursor = mContentResolver.query(TaskProviderContract.noteCountUri, new String[] {"count(*)"}, where,
                    new String[] {String.valueOf(1)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                HwNotePadLog.error(TAG, "queryNotes cursor is null or cursor move to first failed.");
            } else {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in getDirtyNoteCounts");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Counts non-deleted notes in the fold whose prefix uuid does not appear as a task's notes_id,
     * taking the count from the wrapped cursor's row count; 0 on failure.
     */
    public int getNoteCountByCategoryId(long categoryId) {
        HwNotePadLog.info(TAG, "getNoteCountByCategoryId. " + categoryId);
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(TaskProviderContract.noteCountUri, new String[]{"modified", "data5"},
                    "fold_id =?  and delete_flag = 0 and prefix_uuid NOT IN(SELECT notes_id from tasks_table)",
                    new String[]{String.valueOf(categoryId)}, null);
            Cursor wrappedCursor = NoteCompatUtil.wrapCursor(cursor);
            if (wrappedCursor != null && wrappedCursor.moveToFirst()) {
                count = wrappedCursor.getCount();
                HwNotePadLog.info(TAG, "count = " + count);
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "getNoteCountByCategoryId error");
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "getNoteCountByCategoryId -> illegal state");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * query the notes of the given ids.
     *
     * @param ids note ids
     * @return Noteable objects
     */
    public List<Noteable> querySelectedNotes(List<Long> ids) {
        // One query per id, in the given order; ids with no row are skipped. The loop runs over a
        // copy of the ids.
        ArrayList<Noteable> noteList = new ArrayList<Noteable>();
        if (ids == null) {
            return noteList;
        }
        ArrayList<Long> copyListIds = new ArrayList<Long>(ids);
        int size = copyListIds.size();

        for (int index = 0; index < size; index++) {
            Noteable note = querySepecifiedNote(copyListIds.get(index));
            if (note != null) {
                noteList.add(note);
            }
        }
        return noteList;
    }

    /**
     * queryAllNotesToUri.
     *
     * @param selectionClause the selection clause
     * @param selectionArgs   the selection args
     * @return all note data list with uri
     */
    public ArrayList<Uri> queryAllNotesToUri(String selectionClause, String[] selectionArgs) {
        // Turns each matching row into an item uri built from the first basic column; an empty
        // list when nothing matches or on SQLException.
        ArrayList<Uri> retUri = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(TaskProviderContract.notesAllUri, NoteColumns.getBasicColumns(),
                    selectionClause, selectionArgs, "modified DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return retUri;
            }
            do {
                retUri.add(ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI, cursor.getInt(0)));
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            HwNotePadLog.debug(TAG, "queryAllNotesToUri occur exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return retUri;
    }

    /**
     * Writes the note's favorite flag and dirty; an id of -1 is refused with a log.
     */
    public void favoriteNote(Noteable noteable) {
        if (noteable == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("favorite", noteable.isFavorite());
        values.put("dirty", 1);
        if (noteable.getId() != -1) {
            mContentResolver.update(ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI,
                    noteable.getId()), values, null, null);
        } else {
            HwNotePadLog.error(TAG, "noteable's pattern is -1,it's invalid!");
        }
    }

    /**
     * clear the audio uri of a note.
     */
    public void updateAudioUri(Noteable dataEntity) {
        // Sets data2 to null, marks the row dirty and stamps modified with the current time; an id
        // of -1 is refused.
        if (dataEntity == null) {
            HwNotePadLog.info(TAG, "update audioUri: noteable is null.");
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("data2");
        values.put("dirty", 1);
        values.put("modified", System.currentTimeMillis());
        if (dataEntity.getId() != -1) {
            mContentResolver.update(ContentUris.withAppendedId(NotePadContract.NOTES_LIST_SLASH_URI,
                    dataEntity.getId()), values, null, null);
        } else {
            HwNotePadLog.error(TAG, "noteable pattern is -1,it's invalid!");
        }
    }

    /**
     * Builds the IN clause through NotesUtils for the single uuid and returns data2 of the first
     * match, or an empty string when there is none.
     */
    public String queryAudioUrlByPrefixUuid(String prefixUuid) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(prefixUuid);
        String where = NotesUtils.buildInClause(arrayList, "prefix_uuid");
        final List<Noteable> noteableList = queryNotes(TaskProviderContract.notesAllUri,
                NoteColumns.FULL_CONTENT_COLUMNS, where, null, null);
        if (noteableList == null || noteableList.isEmpty()) {
            return "";
        }
        Noteable noteable = noteableList.get(0);
        return noteable.getData2();
    }

    /**
     * Each note with this tag id gets fold_id 1 and the fixed untagged tag id. Notes that
     * NoteCompatUtil does not judge old are also moved to the recycle bin with delete_flag 1. Each
     * row is updated on its own by prefix uuid.
     */
    public void moveNotesToUntagged(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return;
        }
        ArrayList<Noteable> noteable = queryNotes(NotePadContract.NOTES_LIST_SLASH_URI,
            NoteColumns.getBasicColumns(), "tag_id = ?", new String[] {tagId}, null);
        for (int i = 0, size = noteable.size(); i < size; i++) {
            Noteable data = noteable.get(i);
            ContentValues cv = new ContentValues();
            cv.put("fold_id", 1L);
            cv.put("tag_id", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            if (!NoteCompatUtil.isOldVersion(data)) {
                cv.put("delete_flag", 1);
            }
            updateNoteTableOnlyByUuid(data.getPrefixUuid().toString(), cv);
        }
    }

    /**
     * Reads the contents row with this _id and fills only uuid and type; a missing row returns the
     * item with its default fields.
     */
    public NoteSearchItem queryUuidByIdInContents(long id) {
        NoteSearchItem uuidData = new NoteSearchItem();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.CONTENT_URI, NoteSearchItem.getColumns(), "_id = ?",
                    new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex("_id"));
                uuidData.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                uuidData.setType(cursor.getInt(cursor.getColumnIndex("type")));
                cursor.getString(cursor.getColumnIndex("content_text"));
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryAllNotesCursorExceptReminder");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return uuidData;
    }

    /**
     * Clears guid on every non-exchange note, one row at a time by prefix uuid; rows that fail are
     * logged and skipped.
     */
    public void updateNotesGuid() {
        ContentValues values = new ContentValues();
        values.putNull("guid");
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(TaskProviderContract.notesAllUri, new String[]{"prefix_uuid"},
                    "guid is not null  AND extend_fields IS NOT ? ", new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (updateNotesTableOnly(values, "prefix_uuid = ? ", new String[]{cursor.getString(0)}) <= 0) {
                        HwNotePadLog.error(TAG, "update note guid to null failed, uuid = " + cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "updateNotesGuid SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * Tag counterpart of updateNotesGuid, updating each tag by its uuid.
     */
    public void updateTagsGuid() {
        ContentValues values = new ContentValues();
        values.putNull("guid");
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.FOLDS_CONTENT_URI, new String[]{"uuid"},
                    "guid is not null  AND extend_fields IS NOT ? ", new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (updateTag(values, "uuid = ? ", new String[]{cursor.getString(0)}) <= 0) {
                        HwNotePadLog.error(TAG, "update tag guid to null failed, uuid = " + cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "updateTagsGuid SQLException");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * Receives the 0, 1 or 2 result code of insertContentValuesWithExitsChecking.
     */
    public interface InsertResultCallback {
        void onInsertResult(int result);
    }
}
