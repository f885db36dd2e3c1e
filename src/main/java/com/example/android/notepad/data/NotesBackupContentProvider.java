/*
 * Serves a content provider that backup and clone tools use to export and re-import notes,
 * folders, tags, tasks, attachments and media files. A caller drives a session through call().
 * backup_start negotiates the data version and tar support. backup_query or backup_recover_start
 * then return the URI lists to read or write. Next, query and openFile export rows and zipped
 * media, while insert and update import them. backup_complete or backup_recover_complete ends the
 * session. Import counts and old-to-new fold id mappings are kept per calling process id in a
 * static map that later note inserts read, so folds must be imported before the notes that
 * reference them.
 */
package com.example.android.notepad.data;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import com.example.android.notepad.compat.NotesDataCompat;
import com.example.android.notepad.data.remote.DbSearchHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.html.HtmlTextExtractor;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.settings.LayoutModePreferences;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.StringChecker;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.notepad.BaseContentProvider;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.cloud.PowerKitManager;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.utils.AttachmentUtils;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.notepad.settings.CalendarIntentHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import com.huawei.android.notepad.utils.FileUtils;

/**
 * onCreate sets the instance helpers. dataVersion belongs to the provider instance, while the tar
 * flags, the per-caller stats map and the progress flag are static and shared by every instance in
 * the process.
 */
public class NotesBackupContentProvider extends BaseContentProvider {
    private static final String TAG = "NotesBackupContentProvider";

    /**
     * Match codes that URI_MATCHER returns for the paths registered in the static block; -1 means
     * no match. insert, query, update and openFile each handle a different subset of these codes.
     */
    private static final int NOTE_ITEMS_CODE = 1;

    private static final int NOTE_BACKUP_CODE = 2;

    private static final int NOTE_RESTORE_CODE = 3;

    private static final int FOLD_ITEMS_CODE = 4;

    private static final int NOTE_BACKUP_NEW_CODE = 5;

    private static final int TAG_ITEMS_CODE = 6;

    private static final int TASK_ITEMS_CODE = 7;

    private static final int NOTE_ATTACHMENT_NEW_CODE = 8;

    private static final int NOTE_FILE_NEW_CODE = 9;

    private static final int NOTE_INCLUDE_RICHTEXT_NEW_CODE = 10;

    /**
     * Exposed only as a copy through getNoteColumns. The static block derives RENAMED_NOTE_COLUMNS
     * from this array by position, so entries 1 and 2 must stay title and content.
     */
    private static final String[] NOTE_COLUMNS = {
        "_id", "title", "content", "created", "modified", "favorite", "has_attachment", "prefix_uuid",
        "fold_id", "dirty", "unstructure", "first_attach_name", "html_content", "is_lunar",
        "delete_flag", "extend_fields", "has_todo", "data1", "data2", "data3", "data4", "data5",
        "data6", "data7", "data8", "data9", "data10", "tag_id", "guid", "unstruct_uuid",
    };

    /**
     * Same length as NOTE_COLUMNS. The static block fills it with a copy in which positions 1 and
     * 2 become content_text and html.
     */
    private static String[] RENAMED_NOTE_COLUMNS = new String[NOTE_COLUMNS.length];

    /**
     * Built once in the static block with -1 as the no-match value. Every path uses the same
     * authority.
     */
    private static final UriMatcher URI_MATCHER;

    /**
     * Projection for note exports in query and queryBackupCursor, and returned as a copy by
     * getBackupColumns. The row copy in query looks up data5 and prefix_uuid by name, so both must
     * stay in this list for attachment data to be rebuilt.
     */
    private static final String[] BACKUP_COLUMNS = {
        "_id", "title", "created", "modified", "favorite", "has_attachment", "prefix_uuid", "has_todo",
        "fold_id", "dirty", "unstructure", "first_attach_name", "delete_flag", "extend_fields",
        "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9",
        "data10", "tag_id", "content_text", "html", "content_data1", "content_data2",
        "content_data3", "content_data4", "content_data5",
    };

    /**
     * Import counters keyed by Binder calling pid. ensureCallerStats creates the map and its
     * entries lazily, and backup_recover_complete removes a caller's entry. The map is null until
     * the first import.
     */
    private static SparseArray<InsertStats> callerResults = null;

    /**
     * Read from the sender's extras in backup_start with arg backup. It must be true together with
     * isNotepadSupportTar for backup_query to return a tar directory list.
     */
    private static boolean isCloneSupportTar = false;

    /**
     * Parsed with Boolean.parseBoolean from the receiver's ability bundle, so a missing string or
     * any value other than true gives false.
     */
    private static boolean isNotepadSupportTar = false;

    /**
     * Set to true at the start of every call() and cleared only by backup_complete or
     * backup_recover_complete. Other code reads it through isBackupInProgress.
     */
    private static boolean backupInProgress = false;

    private NotesDataHelper notesDataHelper;

    /**
     * The receiver's backup format version. Every backup_start resets it to 2 and may then
     * overwrite it from the ability bundle. The note exports in query take the CloneCursorManger
     * route while it is below 3.
     */
    private int dataVersion = 2;

    /**
     * Created in onCreate. queryBackupCursor returns null while it is absent.
     */
    private CloneCursorManger cloneCursorManager;

    private AttachmentDataHelper attachmentManager;

    /**
     * Reshapes imported note values in place into the local column set. content_text defaults to
     * the title, and uuid copies prefix_uuid. For every code except NOTE_ITEMS_CODE, a missing
     * html is taken from html_content, or converted from content when html_content is empty. For
     * NOTE_ITEMS_CODE, html is rebuilt from content through toNoteXml, replacing any html already
     * present. Whenever a non-empty html results, its extracted plain text replaces content_text.
     * Example: title A, content x, no html, code 5 gives content_text A, then html from
     * convertToHtml(x), then content_text becomes that html's text if non-empty.
     */
    private void adaptNewVersionValues(ContentValues values, int matchCode) {
        if (values == null) {
            HwNotePadLog.warn(TAG, "adapterNewVersionContentValue paramter invalid");
            return;
        }
        NotesDataCompat.detectFormat(values);
        values.remove("is_lunar");
        String html = null;
        if (!values.containsKey("content_text")) {
            values.put("content_text", values.getAsString("title"));
        }
        values.put("uuid", values.getAsString("prefix_uuid"));

        if (!values.containsKey("html") && matchCode != NOTE_ITEMS_CODE) {
            html = !values.containsKey("html_content")
                      || TextUtils.isEmpty(values.getAsString("html_content"))
                    ? RemoteDataConvertUtils.convertToHtml(values.getAsString("content"))
                    : values.getAsString("html_content");
            values.put("html", html);
        }
        // With NOTE_ITEMS_CODE and no content key, html stays null here, so content_text keeps the
        // title set above.
        if (matchCode == NOTE_ITEMS_CODE && values.containsKey("content")) {
            Optional<String> ot = RemoteDataConvertUtils.toNoteXml(values.getAsString("content"));
            html = ot.orElse(null);
            values.put("html", html);
        }
        if (!TextUtils.isEmpty(html)) {
            String plainString = HtmlTextExtractor.extractText(html);
            if (!TextUtils.isEmpty(plainString)) {
                values.put("content_text", plainString);
            }
        }
    }

    /**
     * Replaces fold_id only when a mapped id exists. A null newId leaves whatever fold_id the
     * values already carry.
     */
    private void setFoldId(ContentValues values, Long newId) {
        if (newId != null) {
            values.remove("fold_id");
            values.put("fold_id", newId);
        }
    }

    /**
     * A non-null uri counts as a success and a null one as a failure. Skips are counted by the
     * callers themselves, not here.
     */
    private void countInsertResult(Uri uri, InsertStats stats) {
        if (uri != null) {
            stats.successCount += 1;
        } else {
            HwNotePadLog.info(TAG, "changeResultValues insert fail");
            stats.failCount += 1;
        }
    }

    /**
     * Lazily creates the shared map and an InsertStats for the current calling pid, so each import
     * path can fetch its stats right after this call without a null check. Repeated calls from the
     * same process reuse one object, so counts and fold mappings build up across many insert calls
     * until backup_recover_complete deletes the entry.
     */
    private void ensureCallerStats() {
        if (callerResults == null) {
            callerResults = new SparseArray<>();
        }
        if (callerResults.get(Binder.getCallingPid()) == null) {
            InsertStats insertStats = new InsertStats();
            callerResults.put(Binder.getCallingPid(), insertStats);
        }
    }

    /**
     * Returns empty only if getSharedPreferences returns null. setCloneOrBackBefore stores the
     * first-import flag and time through these preferences.
     */
    public static Optional<SharedPreferences> getCloneBackPrefs(Context context) {
        return Optional.ofNullable(context.getSharedPreferences("clone_back", Context.MODE_PRIVATE));
    }

    /**
     * Returns a copy, so callers cannot change the projection that query uses.
     */
    public static String[] getBackupColumns() {
        return BACKUP_COLUMNS.clone();
    }

    /**
     * Rewrites the path-bearing string columns of restored values so they point at this package's
     * storage. The converter depends on the running package name. One specific name uses
     * toDefaultNotepadPath and also converts data9. Every other name uses toExampleNotepadPath.
     * Absent or empty columns are left alone. insert calls this before dispatching, so every
     * import code sees converted paths.
     */
    private void filtPackageStringRestore(ContentValues values) {
        if (getContext() == null || values == null) {
            HwNotePadLog.warn(TAG, "filtPackageStringRestore parater invalid");
            return;
        }
        if ("com.huawei.notepad".equals(getContext().getPackageName())) {
            String[] columnNeedHandle = {
                "content", "html_content", "html", "data1", "data2", "data5",
                "data9", "audio_url", "file_path",
            };
            for (String columnKey : columnNeedHandle) {
                String content = values.getAsString(columnKey);
                if (!TextUtils.isEmpty(content)) {
                    values.put(columnKey, CalendarIntentHelper.toDefaultNotepadPath(content));
                }
            }
        } else {
            String[] columnNeedHandle = {
                "content", "html_content", "html", "data1", "data2", "data5", "audio_url", "file_path",
            };
            for (String columnKey : columnNeedHandle) {
                String content = values.getAsString(columnKey);
                if (!TextUtils.isEmpty(content)) {
                    values.put(columnKey, CalendarIntentHelper.toExampleNotepadPath(content));
                }
            }
        }
    }

    public static String[] getNoteColumns() {
        return NOTE_COLUMNS.clone();
    }

    /**
     * Imports one attachment or file row, matched by attachment_uuid. With no local match, it
     * inserts the row without its _id and returns the new uri. With a match, it updates the local
     * row under the local _id only when the incoming modified_time is later. Example: local 100
     * and incoming 200 gives an update, while incoming 100 keeps the local row. A missing
     * modified_time counts as 0, so it never wins. Both matched cases return null, and this method
     * itself changes no counts.
     */
    private Uri insertAttachments(ContentValues values) {
        HwNotePadLog.info(TAG, "insertAttachments");
        removeGuidForCloneRestoreData(values);
        ensureCallerStats();
        String attachUuid = values.getAsString("attachment_uuid");
        AttachmentNoteable item = attachmentManager.queryAttachmentByUuid(attachUuid);
        if (item == null) {
            values.remove("_id");
            return attachmentManager.insertAttachmentValues(values);
        }
        long modifiedInDevice = item.getLastModifiedTime();
        long modifiedInCloud = values.getAsLong("modified_time") == null
                                   ? 0
                                   : values.getAsLong("modified_time");
        if (modifiedInDevice < modifiedInCloud) {
            values.remove("_id");
            values.put("_id", item.getId());
            attachmentManager.updateAttachmentById(values);
        } else {
            HwNotePadLog.info(TAG, "not update.");
        }
        return null;
    }

    /**
     * Final step for note imports. It strips the sync identifiers, then hands the existence check
     * and the write to NotesDataHelper. The helper reports fail, success or skip back into this
     * caller's stats through InsertResultCounter.
     */
    private Uri insertNotes(ContentValues values) {
        HwNotePadLog.info(TAG, "insertNotes");
        NotesDataHelper dataHelper = NotesDataHelper.getInstance(getContext());
        removeGuidForCloneRestoreData(values);
        ensureCallerStats();
        InsertStats stats = callerResults.get(Binder.getCallingPid());
        return dataHelper.insertContentValuesWithExitsChecking(values,
            new InsertResultCounter(stats));
    }

    /**
     * Shared import path for note_items and note_include_richtext_items. After adapting the
     * values, it resolves the folder in steps. First it maps the backup fold_id through this
     * caller's foldIdMap. A null fold_id is forced to 1. When no tag uuid is given, tag_id is
     * filled from the chosen fold. Finally a tag uuid that exists locally wins and sets fold_id to
     * that tag's id. Example: fold_id 7 with the map {7 to 12} becomes 12, and without a mapping 7
     * is kept.
     */
    private Uri insertNoteItems(ContentValues values, int mCode) {
        HwNotePadLog.info(TAG, "insert uri(NOTE_ITEMS_CODE): " + mCode);
        adaptNewVersionValues(values, mCode);
        if (values.containsKey("remind_id")) {
            values.remove("remind_id");
        }
        ensureCallerStats();
        InsertStats stats = callerResults.get(Binder.getCallingPid());
        // 对需要同步的数据做foldid的转化
        if (values.containsKey("fold_id")) {
            Long oldFoldId = values.getAsLong("fold_id");
            // The map only holds folds whose _id clashed with a local one during fold or tag
            // import by this same process. It is empty unless those items were inserted earlier in
            // the session.
            HashMap<Long, Long> foldsIds = stats.foldIdMap;
            Long newId = foldsIds.get(oldFoldId);
            setFoldId(values, newId);
            // containsKey is true here, so a null value means the column arrived empty. It is then
            // forced to fold 1, and that fold is used for the tag lookup below.
            if (oldFoldId == null) {
                values.remove("fold_id");
                values.put("fold_id", 1L);
                newId = 1L;
            }
            String tagUuid = values.getAsString("tag_id");
            if (TextUtils.isEmpty(tagUuid)) {
                // 获取到的id为空时，默认使用id为1的文件夹
                long foldId = newId == null
                                  ? (oldFoldId == null ? 1L
                                                       : oldFoldId)
                                  : newId;
                NotesDataHelper helper = NotesDataHelper.getInstance(getContext());
                TagData tagData = helper.queryFoldById(foldId);
                if (tagData != null) {
                    values.put("tag_id", tagData.getUuid());
                }
            }
        }

        // Runs even when no fold_id was sent, so a known tag uuid alone is enough to place the
        // note in a folder.
        String tagUuid = values.getAsString("tag_id");
        if (!TextUtils.isEmpty(tagUuid)) {
            NotesDataHelper helper = NotesDataHelper.getInstance(getContext());
            TagData data = helper.queryTagByUuid(tagUuid);
            if (data != null) {
                setFoldId(values, data.getId());
            }
        }
        return insertNotes(values);
    }

    /**
     * Becomes true once any import has passed through insert, because setCloneOrBackBefore sets
     * the flag; nothing in this class clears it.
     */
    public static boolean isCloneBack(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("clone_back", Context.MODE_PRIVATE);
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("clone_back_before", false);
    }

    /**
     * Reports the static flag. It stays true after a call() until a completion method runs.
     */
    public static boolean isBackupInProgress() {
        return backupInProgress;
    }

    /**
     * Copies the cursor into a MatrixCursor while hiding the contents of locked notes. A row is
     * kept only when isImage differs from isOldDataVersion(data5), so the two export codes receive
     * disjoint sets of rows. For a row whose prefix_uuid exists in the locked database, the
     * original title, text, html, first attachment name, data1, data2 and data5 are stored in the
     * LockedData. That data is serialized into the data7 column, and the visible columns get
     * placeholder text, empty strings or null. The input cursor is not closed here.
     */
    private Cursor convertLockedCursor(Cursor cursor, boolean isImage) {
        if (cursor == null) {
            HwNotePadLog.error(TAG, "matrixCursorFromCursor paramter invalid");
            return null;
        }
        String[] columnNames = cursor.getColumnNames();
        if (columnNames == null) {
            HwNotePadLog.warn(TAG, "get columnNames null");
            return cursor;
        }
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        int columnCount = cursor.getColumnCount();
        // Rewinds to before the first row, so the loop visits every row even if the cursor had
        // already been moved.
        cursor.moveToPosition(-1);

        // A missing column gives -1, which no loop index equals, so that substitution is simply
        // skipped for every row.
        int extendFieldIndex = cursor.getColumnIndex("data7");
        int prefixUuidIndex = cursor.getColumnIndex("prefix_uuid");

        int originContentIndex = cursor.getColumnIndex("content_text");
        int originHtmlIndex = cursor.getColumnIndex("html");
        int originFirstIndex = cursor.getColumnIndex("first_attach_name");
        int originData1Index = cursor.getColumnIndex("data1");
        int originData2Index = cursor.getColumnIndex("data2");
        int originData5Index = cursor.getColumnIndex("data5");
        int titleIndex = cursor.getColumnIndex("title");
        int contentIndex = cursor.getColumnIndex("content");

        while (cursor.moveToNext()) {
            // Example: with isImage true, a row is exported only when its data5 is not an
            // old-version value; with false, only when it is.
            if (isImage != NoteCompatUtil.isOldDataVersion(cursor.getString(originData5Index))) {
                String[] values = new String[columnCount];
                String uuid = cursor.getString(prefixUuidIndex);
                boolean lockedFlag = LockedDataBaseManager.getInstance(getContext()).existsByUuid(uuid);
                LockedData data = null;
                if (lockedFlag) {
                    data = LockedDataBaseManager.getInstance(getContext()).getDataByUuid(uuid);
                    data.setOriginContent(cursor.getString(originContentIndex));
                    data.setOriginHtml(cursor.getString(originHtmlIndex));
                    data.setOriginFirstAttachName(cursor.getString(originFirstIndex));
                    data.setOriginData1(cursor.getString(originData1Index));
                    data.setOriginData2(cursor.getString(originData2Index));
                    data.setData5(cursor.getString(originData5Index));
                    data.setOriginTitle(cursor.getString(titleIndex));
                }
                for (int index = 0; index < columnCount; ++index) {
                    String value = null;
                    // data is non-null only for locked rows, and the prefixUuidIndex check keeps
                    // the masking off when the projection has no uuid column.
                    if (prefixUuidIndex != -1 && data != null) {
                        if (index == extendFieldIndex) {
                            value = LockedData.lockData2Json(data);
                        }
                        if (index == contentIndex) {
                            value = CommonUtils.newBuilderFrom("Text|")
                                                              .append(LockedNoteHelper.getLockedNoteText(getContext()))
                                                              .toString();
                        }

                        if (index == originContentIndex) {
                            value = LockedNoteHelper.getLockedNoteText(getContext());
                        }
                        if (index == originHtmlIndex) {
                            value = LockedNoteHelper.buildLockedNoteXml(getContext());
                        }
                        if (index == originFirstIndex || index == originData1Index
                            || index == originData5Index) {
                            value = "";
                        }
                        if (index == originData2Index) {
                            value = null;
                        }
                        if (index == titleIndex) {
                            value = LockedNoteHelper.getLockedNoteText(getContext());
                        }
                    }
                    // A null substitute normally means the original value is copied. data2 of a
                    // locked row must stay null, however, which is why it gets the extra
                    // condition.
                    if (value != null || (index == originData2Index && lockedFlag)) {
                        values[index] = value;
                    } else {
                        values[index] = cursor.getString(index);
                    }

                }
                matrixCursor.addRow(values);
            }
        }
        return matrixCursor;
    }

    /**
     * Export path for receivers below data version 3. It reads undeleted notes without
     * extend_fields and, unless isRichText is set, undeleted tasks. It sizes the CloneCursorManger
     * with the combined row count and lets it merge both cursors. It returns null when there are
     * no rows or no manager. Both source cursors are closed in finally, so the result must not
     * depend on them staying open.
     */
    private Cursor queryBackupCursor(boolean isRichText) {
        Cursor notesCursor = notesDataHelper.queryNotesForBackup(TaskProviderContract.notesAllUri,
            BACKUP_COLUMNS, "delete_flag = ? AND extend_fields IS NULL ", new String[] {"0"}, null);
        Cursor tasksCursor = null;
        if (!isRichText) {
            tasksCursor
                = notesDataHelper.queryNotesForBackup(TaskProviderContract.tasksTableUri,
                    TaskProviderContract.getProjection(), "delete_flag = ? ", new String[] {"0"},
                    null);
        }
        int count = 0;
        if (notesCursor != null) {
            count += notesCursor.getCount();
        }
        if (tasksCursor != null) {
            count += tasksCursor.getCount();
        }
        try {
            // Example: 0 notes and 0 tasks gives null, while 3 notes and 2 tasks initialises the
            // columns for 5 rows.
            if (count == 0 || cloneCursorManager == null) {
                HwNotePadLog.warn(TAG, "query no data");
                return null;
            }
            cloneCursorManager.initColumns(dataVersion, count);
            Cursor result = cloneCursorManager.convertNotesCursor(notesCursor, tasksCursor, isRichText);
            return result;
        } finally {
            AppUtils.closeQuietly(notesCursor);
            AppUtils.closeQuietly(tasksCursor);
        }
    }

    /**
     * Overwrites an existing tag with the incoming values. It marks the row dirty and drops _id so
     * the local key is untouched. When a tagName match is given, the row is addressed by its local
     * id; otherwise it is addressed by uuid. The updated row count is only logged.
     */
    private void updateExistingTag(
        ContentValues values, NotesDataHelper helper, String uuid, TagData tagName) {
        values.put("dirty", 1);
        values.remove("_id");
        int result = 0;
        if (tagName != null) {
            HwNotePadLog.warn(TAG, CommonUtils.concatThreeStrings("uuid = ", uuid, " ,tagName is exist,update local tag"));
            result = helper.updateTag(values, "_id = ? ", new String[] {String.valueOf(tagName.getId())});
        } else {
            HwNotePadLog.warn(TAG, CommonUtils.concatThreeStrings("uuid = ", uuid, " ,tag is exist,update local tag"));
            result = helper.updateTag(values, "uuid = ? ", new String[] {uuid});
        }
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("res = ", result));
    }

    /**
     * Removes guid and both unstruct uuid spellings. Every import path calls this before writing,
     * and null values are ignored.
     */
    private void removeGuidForCloneRestoreData(ContentValues values) {
        HwNotePadLog.info(TAG, "removeGuidForCloneRestoreData");
        if (values == null) {
            return;
        }
        values.remove("guid");
        values.remove("unstruct_uuid");
        values.remove("unstructuuid");
    }

    /**
     * Acts on the first import only. It sets clone_back_before and stores the time as UTC epoch
     * seconds. Later calls see the flag and write nothing, so the first timestamp is kept.
     */
    private void setCloneOrBackBefore(Context context) {
        if (context == null) {
            return;
        }
        Optional<SharedPreferences> sp = getCloneBackPrefs(context);
        if (!sp.isPresent()) {
            return;
        }
        SharedPreferences prefs = sp.get();
        if (!prefs.getBoolean("clone_back_before", false)) {
            prefs.edit().putBoolean("clone_back_before", true).apply();

            long cloneBackFirstTime = LocalDateTime.now(Clock.systemUTC())
                                          .toEpochSecond(ZoneOffset.UTC);
            prefs.edit().putLong("clone_back_first_time", cloneBackFirstTime).apply();
        }
    }

    /**
     * Used for tasks with reminder_type 2. The reminder is switched off by setting type 0 with
     * empty data, as the log text says position reminders are not kept after a clone.
     */
    private void updateTaskReminder(ContentValues values) {
        HwNotePadLog.info(TAG, "after clone not support position reminder");
        values.put("reminder_type", 0);
        values.put("reminder_data", "");
    }

    /**
     * Session control for the backup tool. Every method first checks the provider's read
     * permission and marks a backup as in progress. A sending session runs backup_start,
     * backup_query, the exports, then backup_complete. A receiving session runs backup_start with
     * restore, backup_recover_start, the inserts, then backup_recover_complete. Unknown methods
     * return null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        HwNotePadLog.info(TAG, "method call is called " + method);
        NotepadUtils.ensureReadPermission(getContext(), getReadPermission());
        backupInProgress = true;

        if ("backup_query".equals(method)) {
            HwNotePadLog.info(TAG, "Bundle call method: backupQuery is called begin");
            Bundle result = new Bundle();
            if ("backup".equals(arg)) {
                HwNotePadLog.info(TAG, "backupQuery: backup");
                // Both flags come from the last backup_start. When both are true, the record,
                // images and files directories that exist under the data dir are listed by
                // relative path; otherwise the bundle carries no tar list.
                if (isCloneSupportTar && isNotepadSupportTar) {
                    HwNotePadLog.info(TAG, "backupQuery arg backup add file and audio dir to backuptar list");
                    ArrayList<String> fileList = new ArrayList<>();
                    if (new File(getContext().getDataDir(), "/record/").exists()) {
                        fileList.add("/record/");
                    }
                    if (new File(getContext().getDataDir(), "/images/").exists()) {
                        fileList.add("/images/");
                    }
                    if (new File(getContext().getDataDir(), "/files/").exists()) {
                        fileList.add("/files/");
                    }
                    result.putStringArrayList("tar_file_path_list", fileList);
                } else {
                    HwNotePadLog.info(TAG, "backupQuery arg backup add file and audio dir to open list");
                }
            }
            // The full list of exportable paths, plus the subset whose rows should be counted.
            // Version 3 is the format this provider reports.
            ArrayList<String> uriList = new ArrayList<>();
            uriList.add("content://com.huawei.provider.NotePad.backup/fold_items");
            uriList.add("content://com.huawei.provider.NotePad.backup/note_items");
            uriList.add("content://com.huawei.provider.NotePad.backup/task_items");
            uriList.add("content://com.huawei.provider.NotePad.backup/tag_items");
            uriList.add("content://com.huawei.provider.NotePad.backup/note_items_new");
            uriList.add("content://com.huawei.provider.NotePad.backup/attachment_items");
            uriList.add("content://com.huawei.provider.NotePad.backup/file_items");
            uriList.add("content://com.huawei.provider.NotePad.backup/note_include_richtext_items");
            ArrayList<String> uriListNeedCount = new ArrayList<>();
            uriListNeedCount.add("content://com.huawei.provider.NotePad.backup/fold_items");
            uriListNeedCount.add("content://com.huawei.provider.NotePad.backup/note_items");
            uriListNeedCount.add("content://com.huawei.provider.NotePad.backup/task_items");
            uriListNeedCount.add("content://com.huawei.provider.NotePad.backup/note_include_richtext_items");
            result.putInt("version", 3);
            result.putStringArrayList("uri_list", uriList);
            result.putStringArrayList("uri_list_need_count", uriListNeedCount);

            HwNotePadLog.info(TAG, "Bundle call method: backupQuery is called end");
            return result;
        } else if ("backup_recover_start".equals(method)) {
            PowerKitManager.getInstance().applyForShortResourceUse(getContext(), true, "backUp");
            HwNotePadLog.info(TAG, "Bundle call method: backupRecoverStart is called begin");
            // A raw Optional, so that a null extras returns a null Bundle through orElse(null).
            Optional result = Optional.empty();
            if (extras == null) {
                HwNotePadLog.warn(TAG, "Caller intent to recover notes' data, while the extras send is null");
            } else {
                Bundle res = new Bundle();
                ArrayList<String> uriList = new ArrayList<>();
                HwNotePadLog.debug(TAG, "backup start dataversion = " + extras.getInt("version", 2));
                String versionSource = extras.getString("package", "");
                ArrayList<String> uriListCountNeed = new ArrayList<>();
                ArrayList<String> uriListRestore = null;
                try {
                    uriListRestore = extras.
                            getStringArrayList("uri_list");
                } catch (IndexOutOfBoundsException ioobe) {
                    HwNotePadLog.error(TAG, "Exception in backupRecoverStart");
                }

                // When the sender gives no path list, only notes and tasks are offered for
                // restore.
                if (uriListRestore == null || uriListRestore.size() == 0) {
                    HwNotePadLog.info(TAG,
                        "KEY_RECOVERY_RESULT_CAN_RECOVERY_URI_LIST , uri_list is null or empty.");
                    uriList.add("content://com.huawei.provider.NotePad.backup/note_items");
                    uriList.add("content://com.huawei.provider.NotePad.backup/task_items");
                    uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/note_items");
                    uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/task_items");
                } else {
                    if (uriListRestore.contains("content://com.huawei.provider.NotePad.backup/tag_items")) {
                        uriList.add("content://com.huawei.provider.NotePad.backup/tag_items");
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/tag_items");
                    }
                    if (uriListRestore.contains("content://com.huawei.provider.NotePad.backup/task_items")) {
                        uriList.add("content://com.huawei.provider.NotePad.backup/task_items");
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/task_items");
                    }
                    if (uriListRestore.contains("content://com.huawei.provider.NotePad.backup/note_items_new")) {
                        uriList.add("content://com.huawei.provider.NotePad.backup/note_items_new");
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/note_items_new");
                    }
                    if (uriListRestore.contains("content://com.huawei.provider.NotePad.backup/attachment_items")) {
                        uriList.add("content://com.huawei.provider.NotePad.backup/attachment_items");
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/attachment_items");
                    }
                    if (uriListRestore.contains("content://com.huawei.provider.NotePad.backup/file_items")) {
                        uriList.add("content://com.huawei.provider.NotePad.backup/file_items");
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/file_items");
                    }
                    if (uriListRestore.contains(
                            "content://com.huawei.provider.NotePad.backup/note_include_richtext_items")) {
                        uriList.add("content://com.huawei.provider.NotePad.backup/note_include_richtext_items");
                        uriListCountNeed.add(
                            "content://com.huawei.provider.NotePad.backup/note_include_richtext_items");
                    }
                    // One particular source package marks a cloud restore, which always adds the
                    // fold, note and task paths. A list with no supported path gets the same three
                    // paths.
                    boolean isCloudBackUp = "com.huawei.android.ds".equals(versionSource);
                    HwNotePadLog.info(TAG, CommonUtils.concatBoolean("isCloudBackUp = ", isCloudBackUp));
                    if (isCloudBackUp || uriList.isEmpty()) {
                        uriList.add("content://com.huawei.provider.NotePad.backup/fold_items");
                        uriList.add("content://com.huawei.provider.NotePad.backup/note_items");
                        uriList.add("content://com.huawei.provider.NotePad.backup/task_items");
                    }
                    // Makes sure the count list is never empty by falling back to fold, note and
                    // task paths.
                    if (uriListCountNeed.isEmpty()) {
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/fold_items");
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/note_items");
                        uriListCountNeed.add("content://com.huawei.provider.NotePad.backup/task_items");
                    }
                }
                res.putBoolean("permit", true);
                res.putStringArrayList("uri_list", uriList);
                res.putStringArrayList("uri_list_need_count",
                    uriListCountNeed);
                // Prepares cache/tar with record, images and files subfolders and returns its path
                // for the sender to unpack into. backup_recover_complete later moves their
                // contents into place. The mkdir results are only logged, and an IOException
                // leaves the reply without the path.
                try {
                    res.putString("restore_tar_file_path",
                            getContext().getCacheDir().getCanonicalPath() + "/tar");
                    File cacheFile = new File(getContext().getCacheDir().getCanonicalPath(), "tar");
                    if (!cacheFile.exists()) {
                        boolean isSuccess = cacheFile.mkdir();
                        HwNotePadLog.info(TAG, "mk clone tar status issuccess(tarFileDir): " + isSuccess);
                    }
                    File record = new File(cacheFile, "/record/");
                    File images = new File(cacheFile, "/images/");
                    File files = new File(cacheFile, "/files/");
                    StringBuilder makeDirResult = new StringBuilder("mk clone tar status, ");
                    if (!record.exists()) {
                        makeDirResult.append(", audio:");
                        makeDirResult.append(record.mkdir());
                    }
                    if (!images.exists()) {
                        makeDirResult.append(", image:");
                        makeDirResult.append(images.mkdir());
                    }
                    if (!files.exists()) {
                        makeDirResult.append(", document:");
                        makeDirResult.append(files.mkdir());
                    }
                    HwNotePadLog.info(TAG, makeDirResult.toString());
                } catch (IOException r) {
                    HwNotePadLog.warn(TAG, " IOException ");
                }
                result = Optional.of(res);
            }
            return (Bundle)result.orElse(null);
        } else if ("backup_recover_complete".equals(method)) {
            HwNotePadLog.info(TAG, "Bundle call method: backupRecoverComplete is called begin");
            Bundle result = new Bundle();
            // Result order is fail, skip, success. Zeros are sent when there are no stats for this
            // pid. The entry is deleted, so the next session from the same process starts from
            // zero.
            int[] completeRecoveryResultCount = new int[3];
            if (callerResults != null) {
                InsertStats insertStats = callerResults.get(Binder.getCallingPid());
                if (insertStats != null) {
                    completeRecoveryResultCount[0] = insertStats.failCount;
                    completeRecoveryResultCount[1] = insertStats.skipCount;
                    completeRecoveryResultCount[2] = insertStats.successCount;
                    callerResults.delete(Binder.getCallingPid());
                } else {
                    HwNotePadLog.info(TAG, "recovery complete while the result is null");
                }

            } else {
                HwNotePadLog.info(TAG, "recovery complete while the result map is null");
            }
            result.putIntArray("complete_result_count", completeRecoveryResultCount);
            // Refreshes the category list for both flag values, because restored tags may have
            // changed it.
            CategorySpinnerUtils.updateCategoryList(getContext().getApplicationContext(), true);
            CategorySpinnerUtils.updateCategoryList(getContext().getApplicationContext(), false);

            File cacheDir = getContext().getCacheDir();
            File tarFile = new File(cacheDir, "tar");
            HwNotePadLog.info(TAG, "recovery complete in cache tarFile ");
            // Each staged image is renamed into the image directory; a failed rename is only
            // logged and the file stays. delete() removes the folder only when it is empty, so
            // leftover files keep it in place.
            File images = new File(tarFile, "/images/");
            if (images.isDirectory() && images.exists()) {
                File[] imageFiles = images.listFiles();
                if (imageFiles != null) {
                    for (File file : imageFiles) {
                        boolean status = file.renameTo(new File(NotesUtils.getImageDir(getContext()), file.getName()));
                        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" trans images from temp dir to data dir isRenameSucc ", status));
                    }
                }
            }
            boolean isImageTarDeleted = images.delete();

            // The record folder also carries layout_mode.properties, written by backup_start on
            // the sending side. The layout mode is applied from it before the files are moved, and
            // then the file is renamed along with the audio.
            File audio = new File(tarFile, "/record/");
            if (audio.isDirectory() && audio.exists()) {
                File[] audioFiles = audio.listFiles();
                if (audio.exists()) {
                    try {
                        File layoutFile = new File(audio.getCanonicalFile(),
                            "layout_mode.properties");
                        if (layoutFile.exists() && layoutFile.isFile()) {
                            NotesUtils.loadLayoutMode(layoutFile, getContext());
                        }
                    } catch (IOException e) {
                        HwNotePadLog.error(TAG, "file getCanonicalFile is io exception.");
                    }
                }
                if (audioFiles != null) {
                    for (File file : audioFiles) {
                        boolean status = file.renameTo(
                            new File(NotesUtils.getRecordDir(getContext()), file.getName()));
                        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" trans audio from temp dir to data dir isRenameSucc ", status));
                    }
                }
            }
            boolean isAudioTarDeleted = audio.delete();

            // Staged documents go to the files directory, under the same rename-then-delete rule
            // as images and audio.
            File file = new File(tarFile, "/files/");
            if (file.isDirectory() && file.exists()) {
                File[] filesFile = file.listFiles();
                if (filesFile != null) {
                    for (File f : filesFile) {
                        boolean status = f.renameTo(
                            new File(NotesUtils.getFilesDirectory(getContext()), f.getName()));
                        HwNotePadLog.info(TAG, CommonUtils.concatBoolean(" trans images from temp dir to data dir isRenameSucc ", status));
                    }
                }
            }
            boolean isDocumentTarDeleted = file.delete();

            HwNotePadLog.info(TAG, "Bundle call method: backupRecoverComplete is called end, isImageTarDeleted ",
                isImageTarDeleted,
                " isAudioTarDeleted ",
                isAudioTarDeleted,
                " isDocumentTarDeleted ",
                isDocumentTarDeleted);

            // Widgets and other listeners are told the data changed before the resource hold is
            // released and the progress flag is cleared.
            NotesWidgetProvider.notifyDatasetChangedDelayed(getContext());
            TodosWidgetProvider.notifyDatasetChanged(getContext());
            NotesUtils.notifyFaChanged(getContext());

            PowerKitManager.getInstance().unapplyForResourceUse(getContext(), true, "backUp");
            backupInProgress = false;
            return result;
        } else if ("backup_start".equals(method)) {
            PowerKitManager.getInstance().applyForShortResourceUse(getContext(), true, "backUp");
            HwNotePadLog.info(TAG, "Bundle call method: backupStart is called begin");
            // Reset first, so a session without ability info falls back to version 2.
            dataVersion = 2;
            Bundle result = new Bundle();
            if (TextUtils.isEmpty(arg) || extras == null) {
                HwNotePadLog.error(TAG, "backupStart paramter invalid, extras = " + (extras == null));
                return result;
            }

            long lastModifyTime = NotepadUtils.getVersionCode(getContext(), getContext().getPackageName());
            HwNotePadLog.info(TAG, "current app version: " + lastModifyTime);
            // Saves the current layout mode into the record folder so it travels with the audio
            // files and is read back in backup_recover_complete. An IOException is only logged,
            // and backup_start continues.
            File layoutFile = new File(getContext().getApplicationInfo().dataDir, "/record/layout_mode.properties");
            // 保存当前布局模式，随备份一起迁移
            Context context = getContext();
            if (context != null) {
                Properties properties = new Properties();
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(layoutFile.getCanonicalFile(), false);
                    properties.setProperty("layout_mode",
                        String.valueOf(LayoutModePreferences.getInstance(context).getLayoutMode()));
                    properties.store(stream, "layout_mode");
                } catch (IOException e) {
                    HwNotePadLog.error("NotesUtils", "io exception.");
                } finally {
                    AppUtils.closeQuietly(stream);
                }
            }

            // For backup, the receiver's ability bundle sets the tar flags and dataVersion. A
            // missing or non-numeric version parses to 2, and a missing bundle also gives 2.
            if ("backup".equals(arg)) {
                HwNotePadLog.info(TAG, "backupStart: backup");
                final Bundle abilityInfo = extras.getBundle("new_phone_ability_info");
                if (abilityInfo != null) {
                    String isNotepadSupportTarStr = abilityInfo
                                                            .getString("is_notepad_support_tar");
                    isNotepadSupportTar = Boolean.parseBoolean(isNotepadSupportTarStr);
                    isCloneSupportTar
                        = extras.getBoolean("is_support_tar");

                    final String androidVersion
                        = abilityInfo.getString("note_backup_version");
                    HwNotePadLog.info(TAG, CommonUtils.concatTwo("backupStart backup DATA VERSION :", androidVersion));
                    dataVersion = NotepadUtils.parseIntOrDefault(androidVersion, 2);
                    HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("backupStart backup isNewPhoneSupportTar ").append(isNotepadSupportTar).append(" isCloneSupportTar ").append(isCloneSupportTar).append(",mReceiverVersion:").append(dataVersion).toString());
                } else {
                    dataVersion = 2;
                }
            } else if ("restore".equals(arg)) {
                HwNotePadLog.info(TAG, "backupStart: restore");
                Bundle abilityInfo = new Bundle();
                abilityInfo.putString("is_notepad_support_tar", String.valueOf(true));
                abilityInfo.putString("note_backup_version", String.valueOf(3));
                abilityInfo.putString("database_version", String.valueOf(28));
                abilityInfo.putString("app_version", String.valueOf(lastModifyTime));
                result.putBundle("ability_info", abilityInfo);
            }
            HwNotePadLog.info(TAG, "Bundle call method: backupStart is called end");
            return result;
        } else if ("backup_complete".equals(method)) {
            // Ends a sending session by releasing the resource hold and clearing the flag; no
            // bundle is returned.
            PowerKitManager.getInstance().unapplyForResourceUse(getContext(), true, "backUp");
            backupInProgress = false;
            return null;
        }
        HwNotePadLog.warn(TAG, CommonUtils.concatTwo("Bundle call unknown method.", method));
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        HwNotePadLog.info(TAG, "insert method is called begin");
        if (uri == null || values == null || getContext() == null) {
            HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("insert method paramter invalid, valid uri: ")
                              .append(uri == null)
                              .toString());
            return null;
        }
        HwNotePadLog.info(TAG, "insert code:" + URI_MATCHER.match(uri));
        setCloneOrBackBefore(getContext().getApplicationContext());
        Uri result = null;
        NotesDataHelper dataHelper = NotesDataHelper.getInstance(getContext());
        filtPackageStringRestore(values);
        if (URI_MATCHER.match(uri) == NOTE_ITEMS_CODE) {
            result = insertNoteItems(values, NOTE_ITEMS_CODE);
        } else if (URI_MATCHER.match(uri) == FOLD_ITEMS_CODE) {
            HwNotePadLog.info(TAG, "insert uri(FOLD_ITEMS_CODE): " + FOLD_ITEMS_CODE);
            // Rows without a uuid are ignored entirely and not counted.
            if (values.containsKey("uuid")) {
                NoteValuesSanitizer.sanitizeValues(values, FOLD_ITEMS_CODE);
                ensureCallerStats();
                InsertStats stats = callerResults.get(Binder.getCallingPid());
                Integer fType = values.getAsInteger("type");
                if (fType == null) {
                    fType = -1;
                }
                // Types below 2, including a missing type read as -1, are the default folds named
                // in the log. They are only counted as skipped.
                if (fType < 2) {
                    stats.skipCount++;
                    HwNotePadLog.info(TAG, CommonUtils.concatThree("insert method is called end(middle), type = ", fType, ", notepad and favorite fold are default, result: false"));
                } else {
                    String uuid = values.getAsString("uuid");
                    boolean isTagExist = dataHelper.isTagExist(uuid);
                    if (isTagExist) {
                        stats.skipCount++;
                        HwNotePadLog.warn(TAG, "insert method is called end(middle) uuid = " + uuid + ", fold is exist, result: true");
                    } else {
                        HwNotePadLog.info(TAG, "insertFold");
                        Long fOldId = values.getAsLong("_id");
                        long foldId = 0L;
                        if (fOldId != null) {
                            foldId = fOldId;
                        }
                        // Checks whether the backup's _id is already taken locally. A missing _id
                        // checks id 0.
                        TagData folderData = dataHelper.queryFoldById(foldId);
                        Integer order = values.getAsInteger("user_order");
                        final int initOrder = 1;
                        // A missing, negative or Integer.MAX_VALUE order is replaced by the
                        // current maximum plus one. It becomes 1 when that maximum is 0 or less,
                        // or MAX_VALUE. Example: a maximum of 5 gives 6, and a maximum of 0 gives
                        // 1.
                        if (!values.containsKey("user_order")
                            || (order != null
                                && (order == Integer.MAX_VALUE || order < 0))) {
                            int userOrder = dataHelper.queryMaxUserOrder();
                            values.put("user_order", userOrder < Integer.MAX_VALUE && userOrder > 0
                                                         ? userOrder + 1
                                                         : initOrder);
                        }
                        removeGuidForCloneRestoreData(values);
                        if (folderData == null) {
                            result = dataHelper.insertFold(values);
                        } else {
                            values.remove("_id");
                            result = dataHelper.insertFold(values);
                            if (result != null && result.getPathSegments().size() > 1) {
                                try {
                                    Integer newId
                                        = Integer.parseInt(result.getPathSegments().get(1));
                                    if (fOldId != null && newId != null) {
                                        stats.foldIdMap.put(fOldId, newId.longValue());
                                    }
                                } catch (NumberFormatException e) {
                                    HwNotePadLog.error(TAG, "insertFold occur error"
                                                      + " when parse integer");
                                }
                            }
                        }
                        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("insertFold result: ")
                                          .append(result == null)
                                          .toString());
                        countInsertResult(result, stats);
                    }
                }
            }
        } else if (URI_MATCHER.match(uri) == NOTE_BACKUP_NEW_CODE) {
            HwNotePadLog.info(TAG, "insert uri(NOTE_BACKUP_NEW_CODE): " + NOTE_BACKUP_NEW_CODE);
            HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("clone insert notes has_todo:").append(values.get("has_todo")).toString());
            if (Objects.equals(values.getAsString("has_todo"), "1")) {
                String noteUuid = values.getAsString("prefix_uuid");
                TaskDataHelper taskDataHelper = TaskDataHelper.getInstance(getContext());
                TaskNoteData taskNoteData = taskDataHelper.queryTaskByUuid(noteUuid);
                if (taskNoteData != null) {
                    long modifiedTime = values.getAsLong("modified");
                    if (taskNoteData.getModifiedTime() < modifiedTime) {
                        ContentValues currentValues = new ContentValues();
                        currentValues.put("delete_flag", values.getAsString("delete_flag"));
                        currentValues.put("delete_time", values.getAsString("delete_time"));
                        taskDataHelper.updateTaskNotes(currentValues, "notes_id = ? ", new String[] {noteUuid}, noteUuid);
                    }
                    HwNotePadLog.info(TAG, "insert method is called end(middle), NOTE_BACKUP_NEW_CODE, result: true");
                    result = TaskProviderContract.tasksTableUri;
                    HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("insert method is called end(final), result: ").append(result != null).toString());
                    return result;
                }
            }
            // Same adaptation as insertNoteItems, but here a known tag uuid overrides the mapped
            // fold id before it is applied. fold_id stays as sent when neither step yields an id.
            adaptNewVersionValues(values, NOTE_BACKUP_NEW_CODE);
            if (values.containsKey("remind_id")) {
                values.remove("remind_id");
            }
            ensureCallerStats();
            InsertStats stats = callerResults.get(Binder.getCallingPid());
            // 对需要同步的数据做foldid的转化
            if (values.containsKey("fold_id")) {
                Long oldFoldId = values.getAsLong("fold_id");
                HashMap<Long, Long> folds = stats.foldIdMap;
                Long newFoldId = folds.get(oldFoldId);
                String tagUuid = values.getAsString("tag_id");
                if (!TextUtils.isEmpty(tagUuid)) {
                    TagData data = dataHelper.queryTagByUuid(tagUuid);
                    if (data != null) {
                        newFoldId = data.getId();
                    }
                }
                setFoldId(values, newFoldId);
                HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom(
                    "to change the foldId,foldIds.length = ").append(folds.size()).append("; newID = ").append(newFoldId).append("; foldId = ").append(oldFoldId).toString());
            }
            result = insertNotes(values);
        } else if (URI_MATCHER.match(uri) == TAG_ITEMS_CODE) {
            HwNotePadLog.info(TAG, "insert uri(TAG_BACKUP_NEW_CODE): " + TAG_ITEMS_CODE);
            // Tag import. Types below 1 are system defaults and are skipped. A null type is not
            // skipped but bypasses the folder manager. A negative result from
            // createOrUpdateFoldersByClone ends the import. Next, a tag with an existing uuid, or
            // one with the same name and type, is updated in place without any count. Only a
            // genuinely new tag is inserted, using the same order and id-clash handling as folds.
            if (values.containsKey("uuid")) {
                NoteValuesSanitizer.sanitizeValues(values, TAG_ITEMS_CODE);
                ensureCallerStats();
                InsertStats stats = callerResults.get(Binder.getCallingPid());
                Integer fType = values.getAsInteger("type");
                // 系统默认标签将被忽略
                if (fType != null && fType < 1) {
                    stats.skipCount++;
                    HwNotePadLog.info(TAG, CommonUtils.
                            concatThree("insert method is called "
                                + "end(middle), type = ", fType,
                                    " ,system default tag is ignored, result: false"));
                } else {
                    if (!Objects.isNull(getContext())
                        && !Objects.isNull(fType)
                            && FolderManager.getInstance(getContext())
                                         .createOrUpdateFoldersByClone(values, fType)
                                < 0) {
                        HwNotePadLog.info(TAG,
                            CommonUtils.concatBoolean("insert method is called end(middle), has exist uuid, result: ",
                                false));
                    } else {
                        String uuid = values.getAsString("uuid");
                        boolean isTagExist = dataHelper.isTagExist(uuid);
                        if (isTagExist) {
                            // 更新uuid相同的标签
                            updateExistingTag(values, dataHelper, uuid, null);
                            HwNotePadLog.info(TAG,
                                CommonUtils.concatBoolean("insert method is called end(middle), has exist uuid, result: ",
                                    false));
                        } else {
                            String title = values.getAsString("name");
                            Integer tagType = values.getAsInteger("type");
                            TagData tagName = dataHelper.queryTagByTypeAndName(title, tagType);
                            if (tagName != null) {
                                // 更新类型与名称相同的标签
                                updateExistingTag(values, dataHelper, uuid, tagName);
                                HwNotePadLog.info(TAG,
                                    CommonUtils.concatBoolean("insert method is called end(middle), has exist tagData, result: ",
                                        false));
                            } else {
                                // 以上都不满足，则为新增的标签
                                HwNotePadLog.info(TAG, "addFailFoldByid method"
                                                  + " is called begin");
                                Long fOldId = values.getAsLong("_id");
                                long foldId = 0L;
                                if (fOldId != null) {
                                    foldId = fOldId;
                                }
                                TagData folderData = dataHelper.queryFoldById(foldId);
                                Integer order = values.getAsInteger("user_order");
                                removeGuidForCloneRestoreData(values);
                                final int initOrder = 1;
                                if (!values.containsKey("user_order")
                                    || (order != null
                                        && (order == Integer.MAX_VALUE
                                            || order < 0))) {
                                    int userOrder = dataHelper.queryMaxUserOrder();
                                    values.put("user_order",
                                        userOrder < Integer.MAX_VALUE && userOrder > 0
                                            ? userOrder + 1
                                            : initOrder);
                                }
                                if (folderData == null) {
                                    result = dataHelper.insertTag(values);
                                } else {
                                    values.remove("_id");
                                    result = dataHelper.insertTag(values);
                                    if (result != null && result.getPathSegments().size() > 1) {
                                        try {
                                            Integer newId = Integer.parseInt(result.getPathSegments().get(1));
                                            if (fOldId != null && newId != null) {
                                                stats.foldIdMap.put(fOldId, newId.longValue());
                                            }
                                        } catch (NumberFormatException e) {
                                            HwNotePadLog.error(TAG, "addFailFoldByid occur "
                                                              + "error when parse integer");
                                        }
                                    }
                                }
                                HwNotePadLog.info(TAG, "addFailFoldByid method is called end");
                                countInsertResult(result, stats);
                            }
                        }
                    }
                }
            }
        } else if (URI_MATCHER.match(uri) == TASK_ITEMS_CODE) {
            HwNotePadLog.info(TAG, "insert uri(TASK_ITEMS_CODE): " + TASK_ITEMS_CODE);
            NoteValuesSanitizer.sanitizeValues(values, TASK_ITEMS_CODE);
            ensureCallerStats();
            // reminder_type defaults to 0 when it is absent or unreadable. Type 2 clears the
            // reminder before the insert, and type 1 re-arms it after the insert.
            long reminderType = 0L;
            if (values.containsKey("reminder_type")) {
                Long assignReminderType = values.getAsLong("reminder_type");
                if (assignReminderType == null) {
                    HwNotePadLog.warn(TAG, "get reminder_type value fail");
                } else {
                    reminderType = assignReminderType;
                }
            }
            if (reminderType == 2L) {
                updateTaskReminder(values);
            }
            // 任务数据适配：tag_uuid 转换为 categories_id
            final String taguuid = values.getAsString("tag_uuid");
            if (TextUtils.isEmpty(taguuid)) {
                HwNotePadLog.warn(TAG, "sys-def-Untagged taguuid null");
            } else {
                TagData data = dataHelper.queryTagByUuid(taguuid);
                if (data == null) {
                    values.put("categories_id", 0);
                } else if (TextUtils.equals(taguuid, "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
                    values.put("categories_id", 0);
                } else {
                    values.put("categories_id", (int) data.getId());
                }
            }
            HwNotePadLog.info(TAG, "insertTasks");
            TaskDataHelper daHelper = TaskDataHelper.getInstance(getContext());
            ensureCallerStats();
            removeGuidForCloneRestoreData(values);
            InsertStats stats = callerResults.get(Binder.getCallingPid());
            // syncTaskFromCloud reports fail, success or skip through the counter, and the
            // returned uri is used below to find the new row.
            result = daHelper.syncTaskFromCloud(values, new InsertResultCounter(stats));
            // 任务提醒时间兼容
            if (reminderType == 1L) {
                HwNotePadLog.info(TAG, "after clone set time reminder");
                if (result == null) {
                    HwNotePadLog.error(TAG, "insert task data fail");
                } else {
                    try {
                        long newId;
                        try {
                            newId = ContentUris.parseId(result);
                        } catch (UnsupportedOperationException | NumberFormatException e) {
                            HwNotePadLog.error("NotesUtils", e.getMessage());
                            newId = -1L;
                        }
                        if (newId == -1L) {
                            HwNotePadLog.error(TAG, " updateTaskReminder newId is ILLEGAL ");
                        } else {
                            TaskNoteData task = TaskDataHelper.getInstance(getContext())
                                                    .queryTaskNoteById(newId);
                            if (task == null) {
                                HwNotePadLog.error(TAG, "Update task reminder task note data query null.");
                            } else if (ReminderUtils.parseData1Type(task.getData2()) != 0
                                       && (task.getReminderTime() < System.currentTimeMillis()
                                           || task.getRegenerate() != 0)) {
                                task.setComplete(0);
                                ReminderUtils.refreshRepeatData(task, getContext());
                            } else {
                                AlertAlarmManager.updateAlertFromTask(getContext(), task);
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("update time reminder fail, transfer result last path fail")
                                          .append(result.getPath())
                                          .toString());
                    }
                }
            }
        } else if (URI_MATCHER.match(uri) == NOTE_ATTACHMENT_NEW_CODE) {
            HwNotePadLog.info(TAG, "insert uri(NOTE_ATTACHMENT_NEW_CODE): " + NOTE_ATTACHMENT_NEW_CODE);
            NoteValuesSanitizer.sanitizeValues(values, NOTE_ATTACHMENT_NEW_CODE);
            ensureCallerStats();
            // Attachments and files share insertAttachments. They differ only in the sanitizer
            // code here and in the attachment types that query exports for each path.
            result = insertAttachments(values);
        } else if (URI_MATCHER.match(uri) == NOTE_FILE_NEW_CODE) {
            NoteValuesSanitizer.sanitizeValues(values, NOTE_FILE_NEW_CODE);
            ensureCallerStats();
            result = insertAttachments(values);
        } else if (URI_MATCHER.match(uri) == NOTE_INCLUDE_RICHTEXT_NEW_CODE) {
            // Rich-text notes use the note_items path, but with this code adaptNewVersionValues
            // keeps the rule of taking html from html_content or converting content.
            result = insertNoteItems(values, NOTE_INCLUDE_RICHTEXT_NEW_CODE);
        } else {
            HwNotePadLog.debug(TAG, "no match uri");
        }
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("insert method is called end(final), result: ").append(result != null).toString());
        return result;
    }

    @Override
    public boolean onCreate() {
        HwNotePadLog.info(TAG, "onCreate");
        super.onCreate();
        cloneCursorManager = new CloneCursorManger(getContext().getApplicationContext());
        attachmentManager = AttachmentDataHelper.getInstance(getContext());
        notesDataHelper = NotesDataHelper.getInstance(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        HwNotePadLog.info(TAG, "openFile begin");
        ParcelFileDescriptor result = null;
        switch (URI_MATCHER.match(uri)) {
            case NOTE_RESTORE_CODE:
                File file = new File(getContext().getCacheDir(), "notepad_restore.zip");
                if (!file.exists()) {
                    try {
                        HwNotePadLog.debug(TAG, "createNewFile result = " + file.createNewFile());
                    } catch (IOException ie) {
                        HwNotePadLog.error(TAG, ie.getMessage());
                    }
                }
                FileUtils.setFilePermission(file, getContext());
                // Example: mode rw sets both the write-only and read-only bits, and a + adds
                // append.
                int m = 0;
                if (mode.contains("w")) {
                    m |= ParcelFileDescriptor.MODE_WRITE_ONLY;
                }
                if (mode.contains("r")) {
                    m |= ParcelFileDescriptor.MODE_READ_ONLY;
                }
                if (mode.contains("+")) {
                    m |= ParcelFileDescriptor.MODE_APPEND;
                }
                result = ParcelFileDescriptor.open(file, m);
                HwNotePadLog.info(TAG, "note restore code = " + NOTE_RESTORE_CODE);
                break;
            case NOTE_BACKUP_CODE:
                ArrayList<File> file2zips = new ArrayList<>();
                if (getContext() != null) {
                    File image = NotesUtils.getImageDir(getContext());
                    if (image.exists()) {
                        File[] images = image.listFiles();
                        if (images != null && images.length != 0) {
                            file2zips.addAll(Arrays.asList(images));
                        }
                    }
                    File record = NotesUtils.getRecordDir(getContext());
                    if (record != null) {
                        File[] wavs = CommonUtils.listFilesByName(".wav", record);
                        if (wavs != null) {
                            file2zips.addAll(Arrays.asList(wavs));
                        }
                        File[] m4a = CommonUtils.listFilesByName(".m4a", record);
                        if (m4a != null) {
                            file2zips.addAll(Arrays.asList(m4a));
                        }
                        File[] amr = CommonUtils.listFilesByName(".amr", record);
                        if (amr != null) {
                            file2zips.addAll(Arrays.asList(amr));
                        }
                        File[] mp3 = CommonUtils.listFilesByName(".mp3", record);
                        if (mp3 != null) {
                            file2zips.addAll(Arrays.asList(mp3));
                        }
                        File[] pcm = CommonUtils.listFilesByName(".pcm", record);
                        if (pcm != null) {
                            file2zips.addAll(Arrays.asList(pcm));
                        }
                        File[] flac = CommonUtils.listFilesByName(".flac", record);
                        if (flac != null) {
                            file2zips.addAll(Arrays.asList(flac));
                        }
                        File[] wma = CommonUtils.listFilesByName(".wma", record);
                        if (wma != null) {
                            file2zips.addAll(Arrays.asList(wma));
                        }
                        File[] aac = CommonUtils.listFilesByName(".aac", record);
                        if (aac != null) {
                            file2zips.addAll(Arrays.asList(aac));
                        }
                        File[] gp = CommonUtils.listFilesByName(".3gp", record);
                        if (gp != null) {
                            file2zips.addAll(Arrays.asList(gp));
                        }
                    }
                    File files = new File(getContext().getDataDir(), "/files/");
                    if (files.exists()) {
                        File[] filesFiles = files.listFiles();
                        if (filesFiles != null && filesFiles.length > 0) {
                            file2zips.addAll(Arrays.asList(filesFiles));
                        }
                    }
                    // An empty collection becomes null, so openFile returns null with no zip
                    // created.
                    if (file2zips.size() == 0) {
                        HwNotePadLog.warn(TAG, "getFiles no file");
                        file2zips = null;
                    }
                }
                if (file2zips == null) {
                    return null;
                }
                HwNotePadLog.info(TAG, CommonUtils.appendListSize(file2zips, CommonUtils.newBuilderFrom("backup file numbers: ")));
                File zipFile = new File(getContext().getCacheDir(), "notepad_backup.zip");
                try {
                    AnimationUtils.zipFiles(getContext(), file2zips, zipFile);
                } catch (IOException e) {
                    HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("IoException occurs when zip files ").append(e.getCause()).toString());
                }
                FileUtils.setFilePermission(zipFile, getContext());
                result = ParcelFileDescriptor.open(zipFile, ParcelFileDescriptor.MODE_READ_ONLY);
                // The name is removed right after opening. The open descriptor keeps the contents
                // readable until the caller closes it.
                boolean deleteFlag = zipFile.delete();
                HwNotePadLog.info(TAG, CommonUtils.concatBoolean("note backup code = " + NOTE_BACKUP_CODE + ", delete result = ", deleteFlag));
                break;
            default:
                break;
        }
        // Runs for both file codes and for unmatched uris. It does not run after the early null
        // return above or when open throws.
        PowerKitManager.getInstance().unapplyForResourceUse(getContext(), true, "backUp");
        HwNotePadLog.info(TAG, "openFile end");
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        // Notes are exported with BACKUP_COLUMNS whatever projection the caller passes. selection,
        // selection args and sort order are ignored on every path.
        String[] projectionKeys = BACKUP_COLUMNS;
        HwNotePadLog.info(TAG, "query method is called begin, matchCode = ", URI_MATCHER.match(uri));
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case NOTE_ITEMS_CODE:
                cursor = DbSearchHelper.queryNotesAndTasks(getContext());
                break;
            case FOLD_ITEMS_CODE:
                // Exports only folds with type above 1, which mirrors the import that skips types
                // below 2.
                cursor = notesDataHelper.queryNotesForBackup(NotePadContract.FOLDS_URI,
                    NoteValuesSanitizer.FOLDER_COLUMNS, "type > ?",
                    new String[] {String.valueOf(1)}, null);
                break;
            case NOTE_INCLUDE_RICHTEXT_NEW_CODE:
                // Rich-text export for older receivers: notes only, without tasks.
                if (dataVersion < 3) {
                    Cursor backupCursor = queryBackupCursor(true);
                    HwNotePadLog.info(TAG, CommonUtils
                                      .newBuilderFrom("query, return ")
                                      .append(backupCursor != null
                                               ? backupCursor.getCount() + " results"
                                               : "null cursor")
                                      .toString());
                    return backupCursor;
                }
                cursor = convertLockedCursor(
                    notesDataHelper.queryNotesForBackup(TaskProviderContract.notesAllUri,
                        projectionKeys, "delete_flag = ? AND extend_fields IS NULL ", new String[] {"0"}, null),
                    true);
                break;
            case NOTE_BACKUP_NEW_CODE:
                HwNotePadLog.info(TAG, "backup start dataversion = ", dataVersion);
                if (dataVersion < 3) {
                    Cursor backupCursor = queryBackupCursor(false);
                    HwNotePadLog.info(TAG, CommonUtils
                                      .newBuilderFrom("query, return ")
                                      .append(backupCursor != null
                                               ? backupCursor.getCount() + " results"
                                               : "null cursor")
                                      .toString());
                    return backupCursor;
                }
                cursor = convertLockedCursor(
                    notesDataHelper.queryNotesForBackup(TaskProviderContract.notesAllUri,
                        projectionKeys, "delete_flag = ? AND extend_fields IS NULL ", new String[] {"0"}, null),
                    false);
                break;
            case TAG_ITEMS_CODE:
                // Exports tags with type above 0 and no extend_fields, matching the import that
                // skips types below 1.
                cursor = notesDataHelper.queryNotesForBackup(NotePadContract.FOLDS_CONTENT_URI,
                    NoteColumns.TAG_COLUMNS, "type > ? AND extend_fields IS NULL",
                    new String[] {String.valueOf(0)}, null);
                break;
            case TASK_ITEMS_CODE:
                // Exports all tasks except those whose subject is exchange.
                cursor = notesDataHelper.queryNotesForBackup(TaskProviderContract.tasksTableUri,
                    TaskProviderContract.getProjection(), "subject IS NOT ? ",
                    new String[] {"exchange"}, null);
                break;
            case NOTE_ATTACHMENT_NEW_CODE:
                // Attachment type 0 goes out through attachment_items, while types 5 and up go
                // through file_items.
                String attachmentSelection = "attachment_type = ? ";
                String[] attachmentSelectionArgs = new String[] {
                    String.valueOf(0),
                };
                cursor = attachmentManager.queryAttachmentCursor(AttachmentTable.ATTACHMENT_URI,
                    AttachmentTable.getAttachmentColumns(), attachmentSelection,
                    attachmentSelectionArgs, null);
                HwNotePadLog.error(
                    TAG, CommonUtils.newBuilderFrom("NOTE_ATTACHMENT_NEW_CODE cursor ===")
                             .append(cursor == null ? null : cursor.getCount())
                             .toString());
                break;
            case NOTE_FILE_NEW_CODE:
                String fileSelection = "attachment_type >= ?";
                String[] fileSelectionArgs = new String[] {
                    String.valueOf(5),
                };
                cursor = attachmentManager.queryAttachmentCursor(AttachmentTable.ATTACHMENT_URI,
                    AttachmentTable.getAttachmentColumns(), fileSelection, fileSelectionArgs, null);
                HwNotePadLog.error(TAG, CommonUtils.newBuilderFrom("NOTE_FILE_NEW_CODE cursor ===")
                                  .append(cursor == null ? null : cursor.getCount())
                                  .toString());
                break;
            default:
                HwNotePadLog.warn(TAG, "query uri no match");
                break;
        }
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("query, return ").append(cursor != null ? (cursor.getCount() + " results") : "null cursor").toString());
        Optional<Cursor> opCursor = Optional.empty();
        if (cursor == null) {
            HwNotePadLog.error(TAG, "matrixCursorFromCursor paramter invalid");
        } else {
            String[] columnNames = cursor.getColumnNames();
            if (columnNames == null) {
                HwNotePadLog.warn(TAG, "get columnNames null");
                opCursor = Optional.of(cursor);
            } else {
                MatrixCursor matrixCursor = new MatrixCursor(columnNames);
                int columnCount = cursor.getColumnCount();
                cursor.moveToPosition(-1);
                int fileDescIndex = cursor.getColumnIndex("data5");
                int prefix_uuid = cursor.getColumnIndex("prefix_uuid");
                while (cursor.moveToNext()) {
                    String[] values = new String[columnCount];
                    for (int index = 0; index < columnCount; ++index) {
                        String value = null;
                        // Example: a note row whose data5 holds an attachment name gets that
                        // column rebuilt by fillAttachmentsIntoData5 from the name and the note
                        // uuid.
                        if (prefix_uuid != -1 && index == fileDescIndex) {
                            String attachName = cursor.getString(index);
                            String uuid = cursor.getString(prefix_uuid);
                            value = NotesUtils.fillAttachmentsIntoData5(
                                getContext().getApplicationContext(), attachName, uuid);
                        } else {
                            value = cursor.getString(index);
                        }
                        if (!TextUtils.isEmpty(value) && getContext() != null) {
                            if ("com.huawei.notepad".equals(getContext().getPackageName())) {
                                value = CalendarIntentHelper.toExampleNotepadPath(value);
                            } else {
                                HwNotePadLog.info(TAG, "current package is old back do nothing");
                            }
                        }
                        String columnName = cursor.getColumnName(index);
                        // Sync identifiers are exported as empty strings, overriding any value
                        // produced above.
                        if (TextUtils.equals(columnName, "guid")
                            || TextUtils.equals(columnName, "unstructuuid")
                            || TextUtils.equals(columnName, "unstruct_uuid")) {
                            value = "";
                        } else {
                            HwNotePadLog.info(TAG, "removeSyncStatus");
                        }
                        values[index] = value;
                    }
                    matrixCursor.addRow(values);
                }
                opCursor = Optional.of(matrixCursor);
            }
        }
        if (!opCursor.isPresent()) {
            HwNotePadLog.debug(TAG, "cursor obtained from matrixCursorFromCursor() is null");
        }
        Cursor result = opCursor.orElse(null);
        // Closing the source after the copy is complete; the returned MatrixCursor holds its own
        // strings.
        AppUtils.closeQuietly(cursor);
        HwNotePadLog.info(TAG, "query method is called end");
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int matchCode = URI_MATCHER.match(uri);
        HwNotePadLog.info(TAG, "update matchCode = ", matchCode);
        int result = -1;
        if (matchCode == NOTE_RESTORE_CODE) {
            try {
                File file = new File(getContext().getCacheDir(), "notepad_restore.zip");
                if (file.exists()) {
                    AnimationUtils.unZipFileForDataRestore(
                        getContext(), file, new ZipInjector());
                    result = 0;
                    if (!file.delete()) {
                        HwNotePadLog.warn(TAG, "delete file failed");
                    }
                }
            } catch (SecurityException e) {
                HwNotePadLog.warn(TAG, "updateWithNoteRestore : get file path permission deny");
            }
        } else if (matchCode == NOTE_ITEMS_CODE) {
            result = getContext().getContentResolver().update(
                NotePadContract.NOTES_LIST_URI, values, selection, selectionArgs);
        } else if (matchCode == FOLD_ITEMS_CODE) {
            result = getContext().getContentResolver().update(
                NotePadContract.FOLDS_CONTENT_URI, values, selection, selectionArgs);
        } else if (matchCode == TASK_ITEMS_CODE) {
            result = getContext().getContentResolver().update(
                TaskProviderContract.tasksTableUri, values, selection, selectionArgs);
        } else {
            HwNotePadLog.warn(TAG, "update no match");
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Per-caller import tally. foldIdMap links a backup fold id to the local id assigned after an
     * id clash. backup_recover_complete returns the counts in the order fail, skip, success.
     */
    static class InsertStats {
        @SuppressLint("UseSparseArrays")
        public HashMap<Long, Long> foldIdMap = new HashMap<>();

        int failCount = 0;

        int successCount = 0;

        int skipCount = 0;
    }

    /**
     * Checker passed to unZipFileForDataRestore. For each zip entry name it chooses the target
     * directory and reports whether a file already exists at that path.
     */
    public static class ZipInjector implements StringChecker {
        private boolean buildZipEntryPath(String prefix, String fileName)
            throws UnsupportedEncodingException, SecurityException {
            // Joins prefix, separator and name, then reads the ISO-8859-1 bytes of the path back
            // as GB2312 before the existence check.
            String filename = CommonUtils.appendTwoStrings(CommonUtils.newBuilderFrom(prefix), File.separator, fileName);
            String decodedFilename = new String(filename.getBytes("8859_1"), "GB2312");
            return CommonUtils.fileExists(decodedFilename);
        }

        @Override
        public boolean check(Context context, String fileName) {
            try {
                if (AttachmentUtils.isImageFile(fileName)) {
                    return buildZipEntryPath(NotesUtils.getImageDir(context).getCanonicalPath(),
                            fileName);
                } else if (fileName.lastIndexOf("/") < 0
                    || fileName.substring(0, fileName.lastIndexOf("/")).length() <= 1) {
                    // entry name has no directory part
                    if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".txt")) {
                        return buildZipEntryPath(NotesUtils.getImageDir(context).getCanonicalPath(),
                            fileName);
                    } else {
                        return buildZipEntryPath(NotesUtils.getRecordDir(context).getCanonicalPath(),
                            fileName);
                    }
                } else {
                    return buildZipEntryPath(NotesUtils.getFilesDirectory(context).getCanonicalPath(),
                        fileName);
                }
            } catch (IOException ie) {
                HwNotePadLog.warn(TAG, "ZipInject process occur IOException.");
            } catch (SecurityException e) {
                HwNotePadLog.warn(TAG, "ZipInject process occur SecurityException.");
            }
            return false;
        }
    }

    /**
     * Turns NotesDataHelper and TaskDataHelper results into InsertStats updates: 0 is a failure, 1
     * a success and 2 a skip, and other codes are ignored. It must be given a non-null stats
     * object.
     */
    static class InsertResultCounter implements NotesDataHelper.InsertResultCallback {
        private InsertStats stats = null;

        InsertResultCounter(InsertStats stats) {
            this.stats = stats;
        }

        @Override
        public void onInsertResult(int result) {
            switch (result) {
                case 0:
                    stats.failCount++;
                    break;
                case 1:
                    stats.successCount++;
                    break;
                case 2:
                    stats.skipCount++;
                    break;
                default:
                    break;
            }
        }
    }

    static {
        // Every path shares one authority. The codes must stay unique, because insert and update
        // compare them directly.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.huawei.provider.NotePad.backup", "note_items", NOTE_ITEMS_CODE);
        URI_MATCHER.addURI("com.huawei.provider.NotePad.backup", "note_backup", NOTE_BACKUP_CODE);
        URI_MATCHER.addURI("com.huawei.provider.NotePad.backup", "note_restore", NOTE_RESTORE_CODE);
        URI_MATCHER.addURI(
            "com.huawei.provider.NotePad.backup", "note_items_new", NOTE_BACKUP_NEW_CODE);
        URI_MATCHER.addURI(
            "com.huawei.provider.NotePad.backup", "tag_items", TAG_ITEMS_CODE);
        URI_MATCHER.addURI("com.huawei.provider.NotePad.backup", "fold_items", FOLD_ITEMS_CODE);
        URI_MATCHER.addURI(
            "com.huawei.provider.NotePad.backup", "task_items", TASK_ITEMS_CODE);
        URI_MATCHER.addURI(
            "com.huawei.provider.NotePad.backup", "attachment_items", NOTE_ATTACHMENT_NEW_CODE);
        URI_MATCHER.addURI(
            "com.huawei.provider.NotePad.backup", "file_items", NOTE_FILE_NEW_CODE);
        URI_MATCHER.addURI(
            "com.huawei.provider.NotePad.backup", "note_include_richtext_items", NOTE_INCLUDE_RICHTEXT_NEW_CODE);
        // Copies NOTE_COLUMNS and renames positions 1 and 2. It relies on RENAMED_NOTE_COLUMNS
        // already being sized to the same length, which its declaration does.
        System.arraycopy(NOTE_COLUMNS, 0, RENAMED_NOTE_COLUMNS, 0, NOTE_COLUMNS.length);
        RENAMED_NOTE_COLUMNS[1] = "content_text";
        RENAMED_NOTE_COLUMNS[2] = "html";
    }
}
