/*
 * A content provider that serves notes, their content rows, to-dos, alerts, folders, attachments
 * and related tables from the app's SQLite database, routing every request by a fixed UriMatcher
 * code. query sets up one SQLiteQueryBuilder per code (table or join, projection map, extra
 * conditions, default sort), and executeQuery runs it, attaches cursor extras for some to-do codes
 * and registers the change URI. insert, update and delete either write directly or go through
 * helpers that keep a note or to-do together with its contents row. Writes that affect rows are
 * announced through notifyChanges, which also refreshes widgets unless a cloud sync is running.
 * call answers a set of named requests, and openTypedAssetFile streams either a thumbnail or one
 * note as plain text through a pipe.
 */
package com.example.android.notepad.data;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.data.remote.DatabaseHelper;
import com.example.android.notepad.data.remote.DbSearchHelper;
import com.example.android.notepad.data.remote.RemoteDataConvertUtils;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.notepad.BaseContentProvider;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.ReminderUtils;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.locked.dao.LockedDataQueryHelper;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.android.os.UserHandleEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides access to a database of notes. Each note has a title, the note itself,
 * a creation date and a modified data.
 */
public class NotePadProvider extends BaseContentProvider implements ContentProvider.PipeDataWriter {
    /**
     * Maps each accepted path under the provider's authority to an integer code. The switches in
     * query, insert, update, delete, getType and getStreamTypes branch on these codes, and a URI
     * that matches none yields -1 and falls to their default branches.
     */
    private static final UriMatcher uriMatcher;
    /** Alerts with the to-do each one belongs to, for the alert queries. */
    private static final String ALERTS_WITH_TASKS =
            "alerts LEFT JOIN tasks_table ON alerts.event_id = tasks_table._id";
    /**
     * Note columns plus NoteColumnAliases.COLUMN_ALIASES. It is the projection map for search
     * suggestions (code 3) and for the whole-table codes 202 and 204, and it is merged through
     * LockedDataQueryHelper before each use.
     */
    private static HashMap<String, String> ALL_PROJECTION_MAP;
    /**
     * Maps each accepted note column name to itself. The other projection maps copy and extend it.
     */
    private static final HashMap<String, String> NOTE_PROJECTION_MAP;
    /**
     * Describes a text/plain stream. getStreamTypes filters the caller's MIME filter against it
     * for single-note URIs.
     */
    private static ClipDescription PLAIN_TEXT_DESCRIPTION;

    /**
     * 查询列处理器
     */
    com.example.android.notepad.quicknote.task.TaskProjectionBuilder columnFilter
            = new com.example.android.notepad.quicknote.task.TaskProjectionBuilder();

    /**
     * Groups what deleteNoteRows needs: the caller's selection and arguments, the table to read,
     * and the column whose values are matched against contents.uuid (prefix_uuid for notes,
     * notes_id for to-dos).
     */
    private static class DeleteTarget {

        String selection;

        String[] selectionArgs;

        /**
         * Table that is queried for ids and, in the fallback path, deleted from.
         */
        String table;

        /**
         * Column read from each selected row; its values form the uuid IN (...) list for the
         * contents table.
         */
        String idColumn;

        DeleteTarget(String selection, String[] selectionArgs, String table, String idColumn) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.table = table;
            this.idColumn = idColumn;
        }
    }

    static {
        // -1 is the code that match returns for URIs registered with no path below.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.google.provider.NotePad", "notes", 1);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_list", 108);
        uriMatcher.addURI("com.google.provider.NotePad", "/notes_list_sync", 109);
        uriMatcher.addURI("com.google.provider.NotePad", "content", 10);
        uriMatcher.addURI("com.google.provider.NotePad", "contents", 13);
        uriMatcher.addURI("com.google.provider.NotePad", "notes/#", 2);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_list/#", 100);
        // Without a trailing segment (code 3) the request uses the suggestion projection; with one
        // (code 4) it goes to DbSearchHelper.querySearch.
        uriMatcher.addURI("com.google.provider.NotePad", "search_suggest_query", 3);
        uriMatcher.addURI("com.google.provider.NotePad", "search_suggest_query/*", 4);
        uriMatcher.addURI("com.google.provider.NotePad", "/folds", 5);
        uriMatcher.addURI("com.google.provider.NotePad", "/folds/#", 6);
        uriMatcher.addURI("com.google.provider.NotePad", "/fold_views", 7);
        uriMatcher.addURI("com.google.provider.NotePad", "/is_need_sync", 8);
        uriMatcher.addURI("com.google.provider.NotePad", "thumbs/*", 9);
        uriMatcher.addURI("com.google.provider.NotePad", "notepad_alerts", 51);
        uriMatcher.addURI("com.google.provider.NotePad", "notepad_alerts/#", 52);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table", 101);
        uriMatcher.addURI("com.google.provider.NotePad", "/inner_search", 106);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table", 11);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table/#", 12);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table_delete", 200);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_table_delete", 201);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_table_all", 202);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table_all", 203);
        uriMatcher.addURI("com.google.provider.NotePad", "sync_notes_table_all", 204);
        uriMatcher.addURI("com.google.provider.NotePad", "attachment_table", 102);
        uriMatcher.addURI("com.google.provider.NotePad", "attachment_table/#", 104);
        uriMatcher.addURI("com.google.provider.NotePad", "note_count", 110);
        uriMatcher.addURI("com.google.provider.NotePad", "task_count", 112);
        uriMatcher.addURI("com.google.provider.NotePad", "locked_data", 114);
        uriMatcher.addURI("com.google.provider.NotePad", "folders_category", 116);

        // Every key maps to a column of the same name, so these names reach the SQL unchanged.
        NOTE_PROJECTION_MAP= new HashMap<>(16);
        NOTE_PROJECTION_MAP.put("_id", "_id");
        NOTE_PROJECTION_MAP.put("title", "title");
        NOTE_PROJECTION_MAP.put("created", "created");
        NOTE_PROJECTION_MAP.put("modified", "modified");
        NOTE_PROJECTION_MAP.put("favorite", "favorite");
        NOTE_PROJECTION_MAP.put("has_attachment", "has_attachment");
        NOTE_PROJECTION_MAP.put("prefix_uuid", "prefix_uuid");
        NOTE_PROJECTION_MAP.put("tag_id", "tag_id");
        NOTE_PROJECTION_MAP.put("fold_id", "fold_id");
        NOTE_PROJECTION_MAP.put("guid", "guid");
        NOTE_PROJECTION_MAP.put("unstruct_uuid", "unstruct_uuid");
        NOTE_PROJECTION_MAP.put("dirty", "dirty");
        NOTE_PROJECTION_MAP.put("unstructure", "unstructure");
        NOTE_PROJECTION_MAP.put("first_attach_name", "first_attach_name");
        NOTE_PROJECTION_MAP.put("delete_flag", "delete_flag");
        NOTE_PROJECTION_MAP.put("extend_fields", "extend_fields");
        NOTE_PROJECTION_MAP.put("has_todo", "has_todo");
        NOTE_PROJECTION_MAP.put("data1", "data1");
        NOTE_PROJECTION_MAP.put("data2", "data2");
        NOTE_PROJECTION_MAP.put("data3", "data3");
        NOTE_PROJECTION_MAP.put("data4", "data4");
        NOTE_PROJECTION_MAP.put("data5", "data5");
        NOTE_PROJECTION_MAP.put("data6", "data6");
        NOTE_PROJECTION_MAP.put("data7", "data7");
        NOTE_PROJECTION_MAP.put("data8", "data8");
        NOTE_PROJECTION_MAP.put("data9", "data9");
        NOTE_PROJECTION_MAP.put("data10", "data10");

        ALL_PROJECTION_MAP= new HashMap<>();
        ALL_PROJECTION_MAP.putAll(NOTE_PROJECTION_MAP);
        // The aliases are added after the note columns, so an alias with the same key as a note
        // column replaces that entry.
        ALL_PROJECTION_MAP.putAll(NoteColumnAliases.COLUMN_ALIASES);

        PLAIN_TEXT_DESCRIPTION = new ClipDescription(null, new String[]{"text/plain"});
    }

    /**
     * Fallback for deleteNoteRows when deleting contents rows removed nothing. It looks up
     * contents rows with the given uuids and deletes the selected rows from viewName with the
     * caller's original selection only if none exist. It returns the rows deleted there, or 0 when
     * content rows still exist, when the query yields null, or when an SQLException or
     * IllegalArgumentException is caught. For example, a note whose content row is already gone is
     * removed from notes here, while one whose content row survives is left in place.
     */
    private int deleteUnreferencedRows(SQLiteDatabase db, String selection, String[] selectionArgs, String viewName,
            String uuidSelection, String[] uuidArgs) {
        int delCount = 0;
        Cursor contentsCs = null;
        try {
            // contents表中是否还有关联数据
            contentsCs = db.query("contents", new String[]{"uuid"}, uuidSelection, uuidArgs, null, null, null);
            if (contentsCs != null && contentsCs.getCount() == 0) {
                delCount = db.delete(viewName, selection, selectionArgs);
                if (delCount <= 0) {
                    HwNotePadLog.warn("NotePadProvider", "delete " + viewName + " fail!");
                }
            }
        } catch (SQLException | IllegalArgumentException sQLException) {
            HwNotePadLog.error("NotePadProvider", "query COLUMN_NAME_MODIFICATION_DATE fail!!");
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            AppUtils.closeQuietly(contentsCs);
        }
        return delCount;
    }

    /**
     * Deletes the contents rows that belong to the rows selected from target.table. It reads
     * target.idColumn for each selected row, builds a uuid IN (...) selection with placeholders,
     * logs the ids with the match code and caller, and deletes those rows from contents. The
     * result is the contents delete count, or the fallback count from deleteUnreferencedRows when
     * that delete removed nothing. A selection that matches no rows deletes nothing and returns 0,
     * and a caught SQL or argument error returns the count reached so far.
     */
    private int deleteNoteRows(SQLiteDatabase db, DeleteTarget target, int matchCode) {
        int delCount = 0;
        Cursor returnCs = null;
        HwNotePadLog.info("NotePadProvider", CommonUtils.newBuilderFrom("table:").append(target.table).append(",id:").append(target.idColumn).toString());
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(target.table);
        // A null projection map lets the id column through the builder unchanged.
        qb.setProjectionMap(null);
        // uuids is only a quoted, comma-separated text for the logs; the delete itself binds the
        // ids through uuidArgs.
        StringBuffer uuids = new StringBuffer();
        StringBuffer uuidSelection = new StringBuffer(" uuid IN (");
        List<String> uuidArgs = new ArrayList<>();
        try {
            returnCs = qb.query(db, new String[]{target.idColumn}, target.selection, target.selectionArgs, null, null, null);
            if (returnCs != null && returnCs.moveToFirst()) {
                do {
                    String id = returnCs.getString(0);
                    // For ids a, b and c the loop builds "a","b","c", plus a trailing comma that
                    // is removed below, and uuidArgs holds three values.
                    uuids.append('\"').append(id).append('\"').append(',');
                    uuidArgs.add(id);
                } while (returnCs.moveToNext());

                // 去除最后一个逗号,如果存在的话,因为上述循环中最后一次会执行 +逗号
                if (uuids.charAt(uuids.length() - 1) == ',') {
                    uuids.deleteCharAt(uuids.length() - 1);
                }
                // With three ids the selection becomes uuid IN ( followed by what
                // NotesUtils.buildPlaceholders returns for a count of 3, then a closing
                // parenthesis, and the three ids are bound as its arguments.
                uuidSelection = uuidSelection.append(NotesUtils.buildPlaceholders(uuidArgs.size())).append(")");
                String[] uuidValues = uuidArgs.toArray(new String[0]);
                HwNotePadLog.info("NotePadProvider", "deleteNote uuids:" + uuids);
                if (returnCs.getCount() > 0) {
                    StringBuilder sb = new StringBuilder();
                    // The log entry records the match code, the number of selected rows and the
                    // quoted ids, tagged with the calling package.
                    sb.append("matchCode:").append(matchCode).append(", deleteCounts:").append(returnCs.getCount()).append(", [").append(uuids.toString()).append("]");
                    LogCollectHelper.getInstance(getContext()).logDeleteNoteFrom(LogCollectHelper.DeleteNoteType.CALL_DATABASE, NotepadUtils.getCallerTag(this), sb.toString());
                    delCount = db.delete("contents", uuidSelection.toString(), uuidValues);
                    // A count of 0 means no contents rows carried these ids, so the selected rows
                    // themselves are deleted, but only if nothing in contents refers to them.
                    if (delCount <= 0) {
                        HwNotePadLog.warn("NotePadProvider", "delete contents fail!");
                        delCount = deleteUnreferencedRows(db, target.selection, target.selectionArgs, target.table,
                                uuidSelection.toString(), uuidValues);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException e) {
            HwNotePadLog.error("NotePadProvider", "query COLUMN_NAME_MODIFICATION_DATE fail!!");
        } finally {
            AppUtils.closeQuietly(returnCs);
        }
        return delCount;
    }

    /**
     * Inserts a note as two rows inside the caller's transaction: first the contents row, which
     * must carry a non-empty html value, then the notes row from initialValues after defaults are
     * filled in. A content or title failure throws IllegalArgumentException, and a failed notes
     * insert returns -1; insert rolls back in both cases. initialValues is changed in place, which
     * is why insert can log the prefix_uuid generated here.
     */
    private long insertNoteRecord(ContentValues initialValues, ContentValues contentValues, SQLiteDatabase db) {
        long rowId = insertContentRow(contentValues, db, true);
        if (rowId <= 0) {
            HwNotePadLog.error("NotePadProvider", "insertNoteContent exception");
            throw new IllegalArgumentException("Failed to insert note content!!");
        }

        // Make sure that the fields are all set
        boolean isTitleContains = initialValues.containsKey("title");
        // Only the presence of the title key is checked; its value may still be null or empty.
        if (!isTitleContains) {
            HwNotePadLog.error("NotePadProvider", "not contain title field");
            throw new IllegalArgumentException("Failed to insert title!!");
        } else {
            // A missing or empty tag_id gets a fixed default tag value.
            if (TextUtils.isEmpty(initialValues.getAsString("tag_id"))) {
                initialValues.put("tag_id", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            }

            // created and modified share one timestamp, so a new note given neither has created
            // equal to modified.
            Long now = System.currentTimeMillis();
            if (!initialValues.containsKey("created")) {
                initialValues.put("created", now);
            }

            if (!initialValues.containsKey("modified")) {
                initialValues.put("modified", now);
            }

            if (!initialValues.containsKey("favorite")) {
                initialValues.put("favorite", false);
            }

            if (!initialValues.containsKey("has_attachment")) {
                initialValues.put("has_attachment", false);
            }

            if (!initialValues.containsKey("prefix_uuid")) {
                initialValues.put("prefix_uuid", NotesUtils.generateUuidString());
            }
            // content is the null column hack. db.insert returns -1 on failure, and insert turns
            // that into an exception.
            return db.insert("notes", "content", initialValues);
        }
    }

    /**
     * Closes the normal and the device-protected DatabaseHelper instances when they exist. Used on
     * shutdown and by the notify_all call; later requests go through DatabaseHelper.getInstance
     * again.
     */
    private void closeDataHelper(Context context) {
        if (DatabaseHelper.getNormalInstance(context) != null) {
            DatabaseHelper.getNormalInstance(context).close();
        }

        if (DatabaseHelper.getDeviceProtectedInstance(context) != null) {
            DatabaseHelper.getDeviceProtectedInstance(context).close();
        }
    }

    /**
     * Inserts a contents row and returns its row id, or -1 from db.insert. With needCheckHtmlText
     * true, an empty or absent html value throws IllegalArgumentException instead of inserting.
     * With false, as on the to-do path, the values are inserted as given.
     */
    private long insertContentRow(ContentValues initialValues, SQLiteDatabase db, boolean needCheckHtmlText) {
        if (needCheckHtmlText && !TextUtils.isEmpty(initialValues.getAsString("html"))) {
            return db.insert("contents", null, initialValues);
        } else if (needCheckHtmlText) {
            HwNotePadLog.error("NotePadProvider", "field html is not invalid");
            throw new IllegalArgumentException("html content is null ");
        } else {
            return db.insert("contents", null, initialValues);
        }
    }

    // 是否由全局搜索服务调用
    private boolean isCalledByGlobalSearch() {
        // Returns true only when the calling package equals one of two fixed package names. A
        // SecurityException or SQLException from getCallingPackage is logged and treated as false.
        // query uses the result to hand plain note queries to DbSearchHelper and to copy results
        // into a MatrixCursor.
        boolean isCalledByGlobalSearch = false;
        try {
            isCalledByGlobalSearch = "com.huawei.searchservice".equals(getCallingPackage()) || "com.huawei.nb.service".equals(getCallingPackage());
        } catch (SQLException | SecurityException e) {
            HwNotePadLog.error("NotePadProvider", "isCalledByGlobalSearch permission error");
        }
        return isCalledByGlobalSearch;
    }

    /**
     * Runs the prepared builder on the readable database and finishes the cursor. Except for the
     * count codes 110 and 112, every projection goes through columnFilter.resolveProjection. Codes
     * 11 and 200 may get cursor extras, the cursor is bound to uri for change notifications, and
     * code 3 is wrapped in a SuggestionsCursor.
     */
    private Cursor executeQuery(Uri uri, int matcher, SQLiteQueryBuilder qb, QueryParams queryParams, String tag) {
        Cursor retCursor;
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getReadableDatabase();
        String[] queryProjection = queryParams.getProjection();
        if (matcher != 110 && matcher != 112) {
            // Only a builder whose table string is exactly notes gets the basic note columns in
            // place of a null projection; joins and views keep the caller's projection.
            if (queryProjection == null && qb.getTables().equals("notes")) {
                queryProjection = NoteColumns.getBasicColumns();
            }
            queryProjection = this.columnFilter.resolveProjection(queryProjection, qb);
        }

        String userSelection = queryParams.getSelection();
        retCursor = qb.query(db, queryProjection, userSelection, queryParams.getSelectionArgs(), null, null, queryParams.getSortOrder());

        Bundle extras = null;
        if (matcher == 11 || matcher == 200) {
            if (retCursor instanceof AbstractCursor) {
                if (matcher == 11) {
                    extras = TodoStatistics.getTodoSummary(db, userSelection, queryParams.getSelectionArgs(), matcher);
                } else if (retCursor != null && (retCursor.getCount() > 0 && matcher == 200)) {
                    extras = new Bundle();
                }
                if (extras != null) {
                    retCursor.setExtras(extras);
                }
            }
        }
        // 注册该cursor监听,从而能够感知数据修改通知,最终调用AbstractCursor.notifyDataSetChange,达到获取数据最新的结果
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        if (matcher == 3) {
            // 搜索建议使用包装后的cursor
            return new SuggestionsCursor(getContext(), retCursor);
        } else {
            return retCursor;
        }
    }

    /*
     * 记录FA卡片是否需要刷新
     */
    private void setFaRefresh(boolean isRefresh) {
        // Stores the flag in the faRefreshSp preferences under isRefreshFa. apply writes it to
        // disk asynchronously, and nothing is stored without a context.
        if (getContext() != null) {
            getContext().getSharedPreferences("faRefreshSp", Context.MODE_PRIVATE)
                    .edit().putBoolean("isRefreshFa", isRefresh).apply();
        }
    }

    /**
     * Builds the projection for the notes LEFT JOIN contents queries (codes 106 and 201). It takes
     * the note columns plus uuid and html from contents, with _id qualified as notes._id, and
     * merges them with the locked-data columns through LockedDataQueryHelper.
     */
    private static void applyLockedProjection(SQLiteQueryBuilder qb) {
        HashMap<String, String> allNoteProjection = new HashMap<>(16);
        allNoteProjection.putAll(NOTE_PROJECTION_MAP);
        // 解决_id存在notes和notes_view中, SQLiteException: ambiguous column name bug
        allNoteProjection.put("uuid", "uuid");
        allNoteProjection.put("html", "html");
        allNoteProjection.remove("_id");
        allNoteProjection.put("_id", "notes._id AS _id");
        qb.setProjectionMap(LockedDataQueryHelper.mergeProjectionMap(allNoteProjection));
    }

    /**
     * Notifies observers of uri and of FOLD_VIEWS_URI, so folder views reload after any change.
     * While a cloud sync is running it stops there and skips the notes and to-do widgets and the
     * FA card refresh.
     */
    private void notifyChanges(Uri uri) {
        Context cxt = getContext();
        if (cxt == null) {
            HwNotePadLog.warn("NotePadProvider", "context is null in setNotifyChange");
        } else {
            cxt.getContentResolver().notifyChange(uri, null);
            cxt.getContentResolver().notifyChange(NotePadContract.FOLD_VIEWS_URI, null);
            // 云同步进行中时不刷新小部件和日程
            if (CloudSyncJobController.getsInstance().isCloudSyncServiceInProcess()) {
                return;
            }

            // widget
            NotesWidgetProvider.notifyDatasetChanged(cxt);
            TodosWidgetProvider.notifyDatasetChanged(cxt);

            // 日程
            NotesUtils.notifyFaChanged(cxt);
        }
    }

    /**
     * 查询异常,补充异常记录行为记录
     *
     * @param matchCode 查询match code
     */
    private void handleQueryError(int matchCode, Exception e) {
        // Logs a query failure. Only for the sync codes 204 and 109 does it rethrow: a
        // RuntimeException as it is, any other exception as a new RuntimeException with the same
        // message. For every other code it returns, and query goes on with a null cursor.
        LogCollectHelper.getInstance(getContext()).logOtherAction(LogCollectHelper.OtherType.QUERY_DB_ERROR, "query happend SQLException，matched code:" + matchCode);
        switch (matchCode) {
            case 204:
            case 109:
                HwNotePadLog.error("NotePadProvider", CommonUtils.concatStringInt("query happend Exception，throw RuntimeException --> matched:", matchCode));
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else {
                    throw new RuntimeException(e.getMessage());
                }
            default:
                break;
        }
    }

    /**
     * Runs all operations inside one transaction on the writable database, so the inserts, updates
     * and deletes they dispatch nest inside it when they get the same database object. On a
     * RuntimeException the transaction ends without being marked successful, which rolls it back,
     * and an empty result array is returned. An OperationApplicationException propagates after
     * endTransaction in the finally block.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] ret = new ContentProviderResult[0];
        try {
            ret = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            HwNotePadLog.error("NotePadProvider", "insertTaskAtomically setTransactionSuccessful exception");
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    /**
     * 在同一事务中批量插入数据
     *
     * @param url    插入的uri
     * @param values 待插入的数据
     * @return int 插入数据的条数，事务回滚时为0
     */
    @Override
    public int bulkInsert(Uri url, ContentValues[] values) {
        // Calls insert for each element inside one outer transaction. The result is the array
        // length once the loop completes, not a count of inserted rows. A RuntimeException that
        // escapes insert rolls everything back and returns 0. insert's own transactions for codes
        // 11 and 108 nest inside this one, and in SQLiteDatabase a nested transaction that ends
        // unsuccessfully makes the outer one roll back.
        HwNotePadLog.info("NotePadProvider", "bulkInsert start.");
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int ret = 0;
        db.beginTransaction();
        try {
            ret = values.length;
            for (ContentValues value : values) {
                insert(url, value);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            HwNotePadLog.error("NotePadProvider", "bulkInsert setTransactionSuccessful exception");
            return 0;
        } finally {
            db.endTransaction();
        }
        HwNotePadLog.info("TAG", "bulkInsert end.");
        return ret;
    }

    /**
     * 处理外部通过call发起的请求
     *
     * @param method 方法名
     * @param arg    参数
     * @param extras 额外的参数
     * @return 请求结果
     */
    @Override
    public Bundle call(final String method, final String arg, Bundle extras) {
        // Every request needs the provider's read permission, checked through
        // NotepadUtils.ensureReadPermission before the method name is looked at. A null method is
        // handled as an empty name and lands in the default branch.
        NotepadUtils.ensureReadPermission(getContext(), getReadPermission());
        switch (method == null ? "" : method) {
            // Fills a Bundle keyed by reminder uuid for each reminder that
            // GeoAlarmContract.constructReminder yields with a non-empty uuid. Any exception while
            // reading is logged, and the Bundle built so far is returned.
            case "query_reminder_status": // 返回是否过期
                Bundle bundle = new Bundle();
                Cursor cursor = null;
                Context context = getContext();
                try {
                    cursor = GeoAlarmContract.queryReminderCursor(context);
                    if (cursor != null && cursor.getCount() > 0) {
                        Reminder reminder;
                        if (cursor.moveToFirst()) {
                            do {
                                reminder = GeoAlarmContract.constructReminder(cursor);
                                if (reminder != null && !TextUtils.isEmpty(reminder.getUuid())) {
                                    final boolean isExpired;
                                    isExpired = Reminder.isExpired(context, reminder);
                                    bundle.putBoolean(reminder.getUuid(), isExpired);
                                    bundle.putInt(reminder.getUuid(), reminder.getType());
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    HwNotePadLog.info("NotePadProvider", "widget construct reminders occur exception.");
                } finally {
                    AppUtils.closeQuietly(cursor);
                }
                return bundle;
            // arg is the to-do's row id. After its notification is cancelled, a to-do with
            // reminder type 1 and a non-zero parsed data2 type is completed by
            // ReminderUtils.markTodoComplete. Any other to-do is set complete, its alerts are
            // deleted and it is saved through insertOrUpdateTaskWithBatch. Every branch breaks, so
            // the reply comes from super.call.
            case "complete_task":
                Context tempContext = getContext();
                if (tempContext == null || arg == null) {
                    HwNotePadLog.error("NotePadProvider", "update todos fail");
                    break;
                } else {
                    TaskDataHelper taskDataHelper = TaskDataHelper.getInstance(tempContext);
                    long id;
                    try {
                        // A non-numeric arg is logged and the request ends without changes.
                        id = Long.parseLong(arg);
                    } catch (NumberFormatException ex) {
                        HwNotePadLog.error("NotePadProvider", "parse task error");
                        break;
                    }
                    TaskNoteData task = taskDataHelper.queryTaskNoteById(id);
                    if (task == null) {
                        HwNotePadLog.error("NotePadProvider", "taskNoteDate not exists, id");
                        break;
                    } else {
                        NotificationHelper.cancelNotification(tempContext, task.getId());
                        if (task.getReminderType() == 1 && ReminderUtils.parseData1Type(task.getData2()) != 0) {
                            ReminderUtils.markTodoComplete(task, tempContext);
                        } else {
                            task.setComplete(1);
                            // 通知fa卡片刷新
                            NotepadUtils.setNeedRefresh(true);
                            // 取消闹钟
                            AlertAlarmManager.deleteAlertsByEventId(tempContext, task.getId());
                            taskDataHelper.insertOrUpdateTaskWithBatch(task);
                        }
                        // 通知fa刷新
                        NotesUtils.notifyFaChanged(tempContext);
                        break;
                    }
                }
            case "get_app_lock_satus": {
                Bundle reply = new Bundle(1);
                reply.putBoolean("app_lock_status", NotepadUtils.isAppLockOn(getContext()));
                return reply;
            }
            case "get_note_lock_status": {
                Bundle reply = new Bundle(1);
                reply.putBoolean("note_lock_status", LockPreferences.isNoteLocked(getContext()));
                return reply;
            }
            case "get_sys_user_id": {
                Bundle reply = new Bundle(1);
                reply.putInt("sys_user_id", UserHandleEx.myUserId());
                return reply;
            }
            case "get_font_status": {
                Bundle reply = new Bundle(1);
                reply.putBoolean("extra_huge_font_status", NotepadUtils.isExtraLargeFontScale(getContext()));
                return reply;
            }
            case "get_font_scale": {
                Bundle reply = new Bundle(1);
                Context cxt = getContext();
                // Without a context the reply reports a scale of 1.0.
                reply.putFloat("extra_font_scale_status", cxt == null ? 1.0f : cxt.getResources().getConfiguration().fontScale);
                return reply;
            }
            case "open_fa_card_refresh":
                HwNotePadLog.info("NotePadProvider", "FA_FROM_OPEN_REFRESH");
                setFaRefresh(true);
                break;
            case "close_fa_card_refresh":
                HwNotePadLog.info("NotePadProvider", "FA_FROM_CLOSE_REFRESH");
                setFaRefresh(false);
                break;
            case "get_note_editor_capability":
                HwNotePadLog.info("NotePadProvider", "GET_NOTE_EDITOR_CAPABILITY");
                Bundle reply = new Bundle();
                // The capability level returned is a fixed 1.
                reply.putInt("current_editor_capability", 1);
                return reply;
            case "notify_all":
                HwNotePadLog.info("NotePadProvider", "notify_all");
                // Both database helpers are closed before notifyChanges tells observers of the
                // notes list to reload.
                closeDataHelper(getContext());
                notifyChanges(NotePadContract.NOTES_LIST_URI);
                break;
            default:
                HwNotePadLog.warn("NotePadProvider", CommonUtils.concatTwo("get unknown method:", method));
                break;
        }
        // Requests that break out of the switch, including unknown names, are passed to the parent
        // class's call.
        return super.call(method, arg, extras);
    }

    /**
     * Deletes by match code. Note and to-do codes go through deleteNoteRows, which works on their
     * contents rows; folders, alerts and attachments are deleted directly. Id URIs combine the
     * path id with the caller's selection by AND, and return 0 when the id segment is missing.
     * Unknown codes throw IllegalArgumentException, and observers are notified only when the count
     * is positive.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        HwNotePadLog.info("NotePadProvider", " delete ");
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int affectedRows;
        int matcher = uriMatcher.match(uri);

        switch (matcher) {
            case 1: // NOTES:
                affectedRows = deleteNoteRows(db, new DeleteTarget(where, whereArgs, "notes", "prefix_uuid"), matcher);
                break;
            case 2: // NOTE_ID:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String noteId = uri.getPathSegments().get(1);
                // The id segment is written into the SQL text: for notes/7 with where title = ?
                // the selection becomes _id = 7 and title = ?, and whereArgs bind only the
                // caller's placeholders.
                String selectById = CommonUtils.newBuilderFrom("_id = ").append(noteId).toString();
                if (where != null) {
                    selectById = CommonUtils.concatThreeStrings(selectById, " and ", where);
                }
                affectedRows = deleteNoteRows(db, new DeleteTarget(selectById, whereArgs, "notes", "prefix_uuid"), matcher);
                break;
            case 5: // FOLDS:
                affectedRows = db.delete("folds", where, whereArgs);
                break;
            case 6: // FOLDS_ID:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                // For folders the path segment is matched against tag_id.
                String fId = "tag_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    fId = CommonUtils.concatThreeStrings(fId, " and ", where);
                }
                affectedRows = db.delete("folds", fId, whereArgs);
                break;
            case 11: // TASKS
                HwNotePadLog.info("NotePadProvider", "deleteNotePadAlerts");
                try {
                    // The alerts of the deleted to-dos are removed first, but only when the
                    // selection mentions _id once spaces are removed. With arguments, each one is
                    // parsed as a to-do row id. A NumberFormatException in this block is logged,
                    // and the rows are still deleted below.
                    if (where != null && where.replace(" ", "").contains("_id")) {
                        if (whereArgs != null) {
                            for (int i = 0; i < whereArgs.length; i++) {
                                final long id = NotepadUtils.parseLong(whereArgs[i]);
                                AlertAlarmManager.deleteAlertsByEventId(getContext(), id);
                            }
                        } else {
                            // Without arguments the quoted values are read from the SQL text. For
                            // notes_id IN ("a","b") the commas are removed, and splitting on
                            // quotes gives notes_id IN (, a, an empty piece, b and ). The loop
                            // skips the first and last pieces and the empty one, and looks up a
                            // and b as to-do uuids.
                            final String[] idSetUuid = where.replaceAll(",", "").split("\"");
                            for (int j = 1, max = idSetUuid.length - 1; j < max; j++) {
                                if (TextUtils.isEmpty(idSetUuid[j])) {
                                    continue;
                                }
                                final String taskUuid = idSetUuid[j];
                                TaskNoteData taskData = TaskDataHelper.getInstance(getContext()).queryTaskNoteByUuid(taskUuid);
                                if (taskData != null) {
                                    AlertAlarmManager.deleteAlertsByEventId(getContext(), taskData.getId());
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    HwNotePadLog.error("NotePadProvider", " deleteNotePadAlerts exception ");
                }
                // To-dos are tied to their contents rows through notes_id.
                affectedRows = deleteNoteRows(db, new DeleteTarget(where, whereArgs, "tasks_table", "notes_id"), matcher);
                break;
            case 12: // TASKS_ID
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                // Here the to-do id is bound as an argument. tasks_table/5 with where complete = ?
                // and args 1 gives (_id = ?) AND (complete = ?) with args 5 and 1.
                String taskSelection = DatabaseUtils.concatenateWhere("_id = ?", where);
                String[] taskArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getPathSegments().get(1)},
                        whereArgs == null ? new String[0] : whereArgs);
                affectedRows = deleteNoteRows(db, new DeleteTarget(taskSelection, taskArgs, "tasks_table", "notes_id"), matcher);
                // Alerts for this id are removed after the delete, whatever count it reported.
                long taskId = NotepadUtils.parseLong(uri.getPathSegments().get(1));
                AlertAlarmManager.deleteAlertsByEventId(getContext(), taskId);
                break;
            case 51: // ALERTS:
                affectedRows = db.delete("alerts", where, whereArgs);
                break;
            case 52: // ALERT_ID:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String alertId = uri.getPathSegments().get(1);
                String selectById2 = CommonUtils.newBuilderFrom("_id = ").append(alertId).toString();
                if (where != null) {
                    selectById2 = CommonUtils.concatThreeStrings(selectById2, " and ", where);
                }
                affectedRows = db.delete("alerts", selectById2, whereArgs);
                break;
            case 102: // ATTACHMENT
                affectedRows = db.delete("attachment_table", where, whereArgs);
                break;
            // Both the full notes list and the whole-table code delete notes the same way as code
            // 1.
            case 108: // notes_list, 全量记事本
            case 202: // notes_table_all
                affectedRows = deleteNoteRows(db, new DeleteTarget(where, whereArgs, "notes", "prefix_uuid"), matcher);
                break;
            default:
                throw new IllegalArgumentException(CommonUtils.concatUri("Unknown URI ", uri));
        }
        if (affectedRows > 0) {
            notifyChanges(uri);
        }
        return affectedRows;
    }

    /**
     * This describes the kinds of streams we can this ContentProvider
     */
    @Override
    public String[] getStreamTypes(Uri url, String mimeTypeFilter) {
        // Only a single note (code 2) can be streamed, as text/plain, or null when the filter
        // matches nothing. The notes directory returns no types, which makes openTypedAssetFile
        // fall back to the parent class. Any other URI throws.
        switch (uriMatcher.match(url)) {
            case 1:
                return new String[0]; // URL_1: NOTES, 返回一个空的字符数组
            case 2:
                return PLAIN_TEXT_DESCRIPTION.filterMimeTypes(mimeTypeFilter); // URL_2: NOTE_ID
            default:
                throw new IllegalArgumentException(CommonUtils.concatUri("Unknown URI ", url));
        }
    }

    @Override
    public String getType(Uri url) {
        // A NoteEditor query parameter equal to search reports the notes-list directory type
        // before the URI is matched.
        if ("search".equals(NotepadUtils.getQueryParameter(url, "NoteEditor"))) {
            return "vnd.android-dir/notes-list";
        }
        // Only codes 1 and 2 have MIME types; any other URI throws.
        int model = uriMatcher.match(url);
        switch (model) {
            case 1:
                return "vnd.android.cursor.dir/vnd.google.note";
            case 2:
                return "vnd.android.cursor.item/vnd.google.note";
            default:
                throw new IllegalArgumentException(CommonUtils.concatUri("Unknown URI ", url));
        }
    }

    /**
     * Works on a copy of initialValues, so the caller's object is not changed here. Notes (108)
     * and to-dos (11) each insert a contents row and their own row in one transaction. If either
     * step fails, the exception is caught, the transaction rolls back and null is returned.
     * Folders, alerts, attachments and folder categories are single-row inserts that throw
     * SQLException on failure. Every successful insert notifies observers with the URI plus the
     * new row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        HwNotePadLog.info("NotePadProvider", " insert ");
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        long rowId = 0;
        Uri noteUri = null;
        int match = uriMatcher.match(uri);
        String tableName;
        switch (match) {
            case 5:
                tableName = "folds";
                // Folders get last_update_time set on insert, replacing any value the caller gave.
                values.put("last_update_time", System.currentTimeMillis());
                break;
            case 11:
                ContentValues taskContentValues = new ContentValues();
                // The to-do's contents row is filled through
                // RemoteDataConvertUtils.copyValueIfPresent for the key pairs uuid and notes_id,
                // content_text and body, and content_data1 to content_data5, with type fixed at 1.
                RemoteDataConvertUtils.copyValueIfPresent("uuid", "notes_id", taskContentValues, values, false);
                RemoteDataConvertUtils.copyValueIfPresent("content_text", "body", taskContentValues, values, false);
                taskContentValues.put("type", 1);
                RemoteDataConvertUtils.copyValueIfPresent("content_data1", "content_data1", taskContentValues, values, true);
                RemoteDataConvertUtils.copyValueIfPresent("content_data2", "content_data2", taskContentValues, values, true);
                RemoteDataConvertUtils.copyValueIfPresent("content_data3", "content_data3", taskContentValues, values, true);
                RemoteDataConvertUtils.copyValueIfPresent("content_data4", "content_data4", taskContentValues, values, true);
                RemoteDataConvertUtils.copyValueIfPresent("content_data5", "content_data5", taskContentValues, values, true);
                // do insert
                SQLiteDatabase taskDb = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
                try {
                    taskDb.beginTransaction();
                    // needCheckHtmlText is false, so a to-do's contents row needs no html.
                    long contentRowId = insertContentRow(taskContentValues, taskDb, false);
                    if (contentRowId <= 0) {
                        throw new IllegalArgumentException("Failed to insert content!!");
                    }
                    // data5 is the null column hack for the tasks_table row.
                    long tasksRowId = taskDb.insert("tasks_table", "data5", values);
                    if (tasksRowId > 0) {
                        taskDb.setTransactionSuccessful();
                        HwNotePadLog.info("NotePadProvider", "insertTaskAtomically setTransactionSuccessful!");
                        noteUri = ContentUris.withAppendedId(uri, tasksRowId);
                        notifyChanges(noteUri);
                    } else {
                        throw new IllegalArgumentException("Failed to insert task!!");
                    }
                } catch (RuntimeException e) {
                    HwNotePadLog.error("NotePadProvider", "insertTaskAtomically setTransactionSuccessful exception");
                } finally {
                    HwNotePadLog.info("NotePadProvider", "insertTaskAtomically endTransaction!");
                    taskDb.endTransaction();
                }
                // noteUri is still null here when the transaction was rolled back.
                return noteUri;
            case 51:
            case 52:
                tableName = "alerts";
                break;
            // The default branch sits before cases 102 and 116, but it runs only for codes that no
            // case names.
            default:
                throw new IllegalArgumentException(CommonUtils.concatUri("Unknown URI ", uri));
            case 102:
                tableName = "attachment_table";
                break;
            case 108:
                // convertContentValuesByVersion with version 2 derives the contents row from the
                // note values; insertNoteRecord then fills the note defaults into values.
                ContentValues noteContentValues = RemoteDataConvertUtils.convertContentValuesByVersion(values, 2);
                // do insert
                SQLiteDatabase noteDb = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
                try {
                    noteDb.beginTransaction();
                    long noteRowId = insertNoteRecord(values, noteContentValues, noteDb);
                    if (noteRowId > 0) {
                        noteDb.setTransactionSuccessful();
                        // prefix_uuid is read after insertNoteRecord, so a generated value is the
                        // one logged.
                        String logString = "rowId:" + noteRowId + ", uuid:" + values.getAsString("prefix_uuid");
                        LogCollectHelper.getInstance(getContext()).logInsertNote(logString);
                        HwNotePadLog.info("NotePadProvider", "insertNoteAtomically setTransactionSuccessful!");
                        noteUri = ContentUris.withAppendedId(uri, noteRowId);
                        notifyChanges(noteUri);
                    } else {
                        throw new IllegalArgumentException("Failed to insert note!!");
                    }
                } catch (RuntimeException e) {
                    HwNotePadLog.error("NotePadProvider", "insertNoteAtomically setTransactionSuccessful exception");
                } finally {
                    HwNotePadLog.info("NotePadProvider", "insertNoteAtomically endTransaction!");
                    noteDb.endTransaction();
                }
                return noteUri;
            case 116:
                tableName = "folders_category";
                break;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // Folders pass name as the null column hack; the other tables pass null.
        rowId = db.insert(tableName, tableName.equals("folds")? "name": null, values);
        if (rowId > 0) {
            noteUri = ContentUris.withAppendedId(uri, rowId);
            notifyChanges(noteUri);
            return noteUri;
        } else {
            throw new SQLException(CommonUtils.concatUri("Failed to insert row into ", uri));
        }
    }

    /**
     * Writes one note as UTF-8 text: column 2 of the cursor's current row, an empty line, then
     * column 1. The cursor must already be on that row, as openTypedAssetFile leaves it after
     * moveToFirst, and it is closed here whatever happens. The writer is flushed before the
     * streams beneath it are closed.
     */
    public void writeCursorToPipe(ParcelFileDescriptor pfd, Cursor c) {
        FileOutputStream fout = null;
        PrintWriter pw = null;
        OutputStreamWriter osw = null;
        try {
            try {
                fout = new FileOutputStream(pfd.getFileDescriptor());
                osw = new OutputStreamWriter(fout, "UTF-8");
                pw = new PrintWriter(osw);
                pw.println(c.getString(2));
                pw.println("");
                pw.println(c.getString(1));
            } catch (UnsupportedEncodingException e) {
                // An unsupported encoding is logged and nothing is written, but the cursor and
                // streams are still closed in the finally block.
                HwNotePadLog.warn("NotePadProvider", "it is occur UnsupportedEncodingException.");
            }
        } finally {
            AppUtils.closeQuietly(c);
            if (pw != null) {
                pw.flush();
            }
            AppUtils.closeQuietly(osw);
            AppUtils.closeQuietly(fout);
            AppUtils.closeQuietly(pw);
        }
    }

    /**
     * Runs the parent's setup first, then creates the index search parser for this context.
     * Returning true reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        HwNotePadLog.info("NotePadProvider", "NotePadProvider begin onCreate");
        super.onCreate();
        // 创建索引搜索解析器
        IndexSearchHelper.createNotePadIndexSearchParser(getContext());
        return true;
    }

    /**
     * Serves two kinds of stream. For thumbs/<name> it checks that the name is a single plain file
     * name, generates a thumbnail named listitem_<name> from the image of that name, and opens it
     * read-only. For other URIs it queries the note through this provider and streams it as text
     * through openPipeHelper and writeDataToPipe. URIs with no matching stream type go to the
     * parent class.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Check to see if the URI is a thumbnail file.
        if (uriMatcher.match(uri) == 9) {
            String filename = uri.getLastPathSegment();
            // An empty name, a name with a separator, and the names . and .. are refused before
            // any file is built; thumbs/a.jpg passes.
            if (filename == null || filename.isEmpty() || filename.contains("/") || filename.contains(File.separator)
                    || ".".equals(filename) || "..".equals(filename)) {
                throw new FileNotFoundException(CommonUtils.concatUri("Unable to open ", uri));
            }
            File file = new File(NotesUtils.getImageDir(getContext()), filename);

            String thumbnailName = CommonUtils.concatTwo("listitem_", filename);
            String tempPath = null;
            try {
                // If the canonical path cannot be resolved, tempPath stays null and is still
                // passed to generateThumbnail.
                tempPath = file.getCanonicalPath();
            } catch (IOException ioException) {
                HwNotePadLog.warn("NotePadProvider", "openTypedAssetFile -> IOException");
            } catch (SecurityException ioException) {
                HwNotePadLog.warn("NotePadProvider", "openTypedAssetFile -> get file permission deny");
            }
            NotesUtils.generateThumbnail(getContext(), tempPath, thumbnailName, 50, 50);

            StringBuilder sbPath = new StringBuilder();
            // For thumbs/a.jpg the file opened is thumbs/listitem_a.jpg under the app's data
            // directory.
            sbPath.append(getContext().getApplicationInfo().dataDir);
            sbPath.append("/");
            sbPath.append("thumbs/");
            File thumbFile = new File(sbPath.toString(), thumbnailName);
            // ParcelFileDescriptor.open throws FileNotFoundException when no thumbnail file exists
            // at that path.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(thumbFile, ParcelFileDescriptor.MODE_READ_ONLY);

            return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } else {
            String[] typeArr = this.getStreamTypes(uri, mimeTypeFilter);
            if (typeArr != null && typeArr.length > 0) {
                // The call goes through this provider's own query, so code 2 builds the
                // single-note projection, and the cursor comes back positioned before its first
                // row.
                Cursor c = query(uri, NoteColumns.getBasicColumns(), null, null, null);
                // An empty result closes the cursor and throws; a non-empty one stays on its first
                // row for writeCursorToPipe.
                if (c != null && !c.moveToFirst()) {
                    try {
                        StringBuilder sbStr = new StringBuilder("Unable to query ");
                        sbStr.append(uri);
                        throw new FileNotFoundException(sbStr.toString());
                    } finally {
                        AppUtils.closeQuietly(c);
                    }
                }
                // cursor由writeDataToPipe写完后关闭
                return new AssetFileDescriptor(openPipeHelper(uri, typeArr[0], opts, c, this), 0L, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    /**
     * Builds one SQLiteQueryBuilder per request. It starts on notes with a true condition, and the
     * match code then picks the table or join, the projection map and any extra conditions.
     * Default sort orders are chosen next, and executeQuery runs the query. Failures go to
     * handleQueryError, which rethrows only for the sync codes and otherwise leaves a null result.
     * Codes 1 and 4 may return a DbSearchHelper result directly, id codes without an id segment
     * return null, and unknown codes throw IllegalArgumentException.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String userSelection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("notes");
        // Starting with 1 = 1 lets every later appendWhere begin with and.
        qb.appendWhere(" 1 = 1 ");

        Cursor retCursor = null;
        int matchCode = uriMatcher.match(uri);
        HwNotePadLog.info("NotePadProvider", CommonUtils.concatStringInt("NotePadProvider query matche：", matchCode));
        switch (matchCode) {
            case 1:
                // Requests from the global search packages get DbSearchHelper's note and to-do
                // result instead.
                if (isCalledByGlobalSearch()) {
                    return DbSearchHelper.queryNoteTasks(getContext(), projection, userSelection);

                }
                qb.setProjectionMap(NOTE_PROJECTION_MAP);
                // Only rows with delete_flag 0 are listed, and they are read from notes_view
                // rather than notes.
                qb.appendWhere(" and delete_flag = 0");
                qb.setTables("notes_view");
                break;
            case 2:
            case 100:
                // The single-note projection adds the contents columns uuid, html, content_text
                // and content_data1 to content_data5 to the note columns. The tables are set
                // through LockedDataQueryHelper.setJoinTables on notes_view.
                HashMap<String, String> notePadAllProjection = new HashMap<>(16);
                notePadAllProjection.putAll(NOTE_PROJECTION_MAP);
                notePadAllProjection.put("uuid", "uuid");
                notePadAllProjection.put("html", "html");
                notePadAllProjection.put("content_text", "content_text");
                notePadAllProjection.put("content_data1", "content_data1");
                notePadAllProjection.put("content_data2", "content_data2");
                notePadAllProjection.put("content_data3", "content_data3");
                notePadAllProjection.put("content_data4", "content_data4");
                notePadAllProjection.put("content_data5", "content_data5");
                LockedDataQueryHelper.mergeProjectionMap(notePadAllProjection);
                qb.setProjectionMap(notePadAllProjection);
                LockedDataQueryHelper.setJoinTables(qb, "notes_view");
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                // For notes/12 the condition becomes 1 = 1 and _id = 12.
                qb.appendWhere(CommonUtils.newBuilderFrom(" and _id = ").append(uri.getPathSegments().get(1)).toString());
                break;
            case 3:
                HashMap<String, String> allProjectonMap = ALL_PROJECTION_MAP;
                if (allProjectonMap != null) {
                    qb.setProjectionMap(LockedDataQueryHelper.mergeProjectionMap(allProjectonMap));
                }
                LockedDataQueryHelper.setJoinTables(qb, "notes_view");
                break;
            case 4:
                return DbSearchHelper.querySearch(getContext(), uri, sortOrder);
            case 5:
                qb.setTables("folds");
                break;
            case 6:
                qb.setTables("folds");
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.appendWhere(CommonUtils.newBuilderFrom(" and tag_id = ").append(uri.getPathSegments().get(1)).toString());
                break;
            case 7:
                qb.setTables("fold_views");
                break;
            case 8:
                qb.setTables("contents");
                // The count is the number of contents rows plus the folders with delete_flag 0,
                // returned in one column named count. selectionArgs are dropped, while a user
                // selection still applies to contents.
                String[] countProjection = {"count(*) + (select count(*) from folds where delete_flag = 0) as count"};
                projection = countProjection;
                selectionArgs = null;
                break;
            case 10:
            case 13:
                qb.setTables("contents");
                break;
            case 11:
                qb.setTables("tasks_table");
                // Lists to-dos that are not flagged deleted; this code's default sort is set
                // below.
                qb.appendWhere(" and (delete_flag = 0 ) ");
                break;
            case 12:
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.setTables("tasks_table");
                // tasks_table._id is qualified, and the id is written into the SQL text.
                qb.appendWhere(" and tasks_table._id = " + uri.getPathSegments().get(1));
                break;
            case 51: // ALERTS
                // The alert's projection also names its to-do's columns; an alert saved before its
                // to-do has none yet, so the to-do is joined on the left.
                qb.setTables(ALERTS_WITH_TASKS);
                break;
            case 52: // ALERT_ID
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.setTables(ALERTS_WITH_TASKS);
                // This yields (alerts._id = ?) AND (caller selection), with the path id bound as
                // the first argument. alerts._id is qualified because the joined tasks_table has
                // an _id as well.
                userSelection = DatabaseUtils.concatenateWhere("alerts._id = ?", userSelection);
                selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] {uri.getPathSegments().get(1)},
                        selectionArgs == null ? new String[0] : selectionArgs);
                break;
            case 102:
                qb.setTables("attachment_table");
                break;
            case 106: // INNER_SEARCH
                // Searches non-deleted notes together with their contents rows.
                applyLockedProjection(qb);
                LockedDataQueryHelper.setJoinTables(qb, "notes LEFT JOIN contents ON contents.uuid = notes.prefix_uuid");
                qb.appendWhere(" and delete_flag = 0");
                break;
            case 108: // NOTES_ALL, 全量同步记事本
            case 109:
                LockedDataQueryHelper.setJoinTables(qb, "notes");
                qb.setProjectionMap(LockedDataQueryHelper.mergeProjectionMap(NOTE_PROJECTION_MAP));
                // LockedDataQueryHelper.appendProjectionColumns extends the caller's projection
                // with the locked-data columns.
                projection = LockedDataQueryHelper.appendProjectionColumns(projection);
                qb.appendWhere(" and delete_flag = 0");
                break;
            // The count codes read plain tables, and executeQuery passes their projection through
            // unfiltered.
            case 110: // NOTE_COUNT
                qb.setTables("notes");
                break;
            case 112: // TASK_COUNT
            case 203: // TASK_TABLE_ALL
                qb.setTables("tasks_table");
                break;
            case 114:
                qb.setTables("locked_data");
                break;
            case 116:
                qb.setTables("folders_category");
                break;
            case 200: // TASKS_TABLE_DELETE
                qb.setTables("tasks_table");
                // delete_flag values 1 and 3 both select deleted to-dos here, as code 201 does for
                // notes.
                qb.appendWhere(" and  ( delete_flag = 1 OR delete_flag = 3 ) ");
                break;
            case 201: // NOTES_TABLE_DELETE
                applyLockedProjection(qb);
                LockedDataQueryHelper.setJoinTables(qb, "notes LEFT JOIN contents ON contents.uuid = notes.prefix_uuid");
                qb.appendWhere(" and  ( delete_flag = 1 OR delete_flag = 3 )");
                break;
            case 202: // NOTES_TABLE_ALL
            case 204: // SYNC_NOTES_TABLE_ALL
                HashMap<String, String> allProjectionMap = ALL_PROJECTION_MAP;
                if (allProjectionMap != null) {
                    qb.setProjectionMap(LockedDataQueryHelper.mergeProjectionMap(allProjectionMap));
                }
                LockedDataQueryHelper.setJoinTables(qb, "notes_view");
                break;
            default:
                throw new IllegalArgumentException(CommonUtils.concatUri("Unknown URI ", uri));
        }
        // Codes 106, 4 and 108 share the modified DESC default with codes 1 and 2.
        boolean isQueryAll = (matchCode == 106 || matchCode == 4 || matchCode == 108);

        // These defaults apply only when the caller gives no sort. Folder views (7) sort by
        // user_order DESC. To-dos (11) put unfinished ones first and finished ones by newest
        // modifiedtime, then those with a type 1 reminder and a non-zero reminder_time by that
        // time, then ordina_date DESC. Deleted notes (201) sort by data4 then modified, deleted
        // to-dos (200) by delete_time then modifiedtime, and 101 by modified DESC. Other codes
        // keep the caller's order, which may be none.
        if (matchCode != 1 && matchCode != 2 && !isQueryAll) {
            if (matchCode == 7) {
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "user_order DESC";
                }
            } else if (matchCode == 11) {
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "complete ASC, " + "CASE WHEN complete = 1 THEN modifiedtime END DESC," + "CASE WHEN reminder_time = 0 OR reminder_type != 1 THEN 2 ELSE 1 END," + "CASE WHEN reminder_type = 1 THEN reminder_time END ASC, ordina_date DESC";
                }
            } else if (matchCode != 101) {
                if (matchCode == 201 || matchCode == 200) {
                    if (TextUtils.isEmpty(sortOrder)) {
                        sortOrder = matchCode == 201 ? "data4 DESC , modified DESC" : "delete_time DESC , modifiedtime DESC";
                    }
                }
            } else if (TextUtils.isEmpty(sortOrder)) {
                sortOrder = "modified DESC";
            }
        } else if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "modified DESC";
        }
        // The adjusted projection, selection, arguments and sort order travel to executeQuery
        // together.
        QueryParams queryParams = new QueryParams.QueryParamsBuilder().setProjection(projection).setSelectionArgs(selectionArgs).setSelection(userSelection).setSortOrder(sortOrder).build();
        try {
            retCursor = this.executeQuery(uri, matchCode, qb, queryParams, "");
        } catch (IndexOutOfBoundsException | IllegalArgumentException | IllegalStateException e) {
            HwNotePadLog.error("NotePadProvider", CommonUtils.newBuilderFrom("query happend RuntimeException:").append(e.getMessage()).toString());
            handleQueryError(matchCode, e);
        } catch (SQLException e) {
            HwNotePadLog.error("NotePadProvider", "query happend SQLException");
            handleQueryError(matchCode, e);
        } catch (Exception e) {
            HwNotePadLog.error("NotePadProvider", ":SQLiteCantOpenDatabaseException happened");
            handleQueryError(matchCode, e);
        }
        // Suggestion cursors are returned as executeQuery wrapped them, skipping the global search
        // copy and the position reset.
        if (matchCode == 3) {
            return retCursor;
        }
        try {
            // For global search callers, except the count code 8, the rows are copied into a
            // MatrixCursor by DbSearchHelper. The finally block then rewinds the original cursor
            // to before its first row if it is still open, so a caller that loops with moveToNext
            // starts at the first row.
            if (matchCode != 8 && isCalledByGlobalSearch() && retCursor != null) {
                return DbSearchHelper.copyToMatrixCursor(retCursor);
            }
            return retCursor;
        } finally {
            if (retCursor != null && !retCursor.isClosed()) {
                retCursor.moveToPosition(-1);
            }
        }
    }

    /**
     * Closes both database helpers after the parent's shutdown.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        closeDataHelper(getContext());
    }

    /**
     * Updates by match code on the writable database. Id codes put _id = <segment> in front of the
     * caller's selection with AND, and return 0 without an id segment. Note updates with a
     * positive count are logged with the prefix_uuid from values. Code 11 can finish a to-do
     * through ReminderUtils instead of a direct update. Unknown codes throw
     * IllegalArgumentException, and observers are notified only for a positive count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String userSelection, String[] userSelectionArgs) {
        HwNotePadLog.info("NotePadProvider", " update ");
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int affectedRows;
        int matcher = uriMatcher.match(uri);
        switch (matcher) {
            case 2:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                // For notes/4 with selection title = ? the update runs on _id = 4 and title = ?.
                String uid = "_id = " + uri.getPathSegments().get(1);
                if (userSelection != null) {
                    uid = CommonUtils.concatThreeStrings(uid, " and ", userSelection);
                }
                affectedRows = db.update("notes", values, uid, userSelectionArgs);
                if (affectedRows > 0) {
                    // getAsString returns null when prefix_uuid is not among the updated values,
                    // so the log then shows uuid:null.
                    String result = CommonUtils.newBuilderIntMiddle("match:2, count:", affectedRows, ", uuid:").append(values.getAsString("prefix_uuid")).toString();
                    LogCollectHelper.getInstance(getContext()).logUpdateNote(result);
                }
                break;
            case 5:
                affectedRows = db.update("folds", values, userSelection, userSelectionArgs);
                break;
            case 6:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String tid = "_id = " + uri.getPathSegments().get(1);
                if (userSelection != null) {
                    tid = CommonUtils.concatThreeStrings(tid, " and ", userSelection);
                }
                affectedRows = db.update("folds", values, tid, userSelectionArgs);
                break;
            case 10:
                HwNotePadLog.info("NotePadProvider", CommonUtils.concatTwo("update contents where:", userSelection));

                // An empty html value or a uuid change is only logged; the update still runs with
                // the values as given.
                if (values.containsKey("html") && TextUtils.isEmpty(values.getAsString("html"))) {
                    HwNotePadLog.error("NotePadProvider", CommonUtils.concatTwo("html is empty when update content where:", userSelection));
                }
                if (values.containsKey("uuid")) {
                    HwNotePadLog.warn("NotePadProvider", CommonUtils.newBuilderFrom("uuid will be update:").append(values.get("uuid")).toString());
                    if (userSelectionArgs != null) {
                        for (int i = 0, max = userSelectionArgs.length; i < max; i++) {
                            HwNotePadLog.warn("NotePadProvider", CommonUtils.concatTwo("update uuid args:", userSelectionArgs[i]));
                        }
                    }
                }

                affectedRows = db.update("contents", values, userSelection, userSelectionArgs);
                HwNotePadLog.info("NotePadProvider", CommonUtils.concatStringInt("update contents:", affectedRows));
                break;
            case 11:
                // The ReminderUtils path is taken only when values sets complete to non-zero, the
                // selection is exactly _id = ? with one argument, and the stored to-do is still
                // incomplete with a non-zero parsed data2 type. For example, complete 1 with _id =
                // ? and argument 9 for an open to-do 9 marks it complete there; any other case
                // updates tasks_table directly.
                boolean didSetDataToFy = values != null && values.containsKey("complete") && (values.getAsInteger("complete") != 0);
                didSetDataToFy = didSetDataToFy && (TextUtils.equals(userSelection, "_id = ?")) && userSelectionArgs.length == 1;
                if (didSetDataToFy) {
                    // 取数据库获取TaskNoteDate
                    TaskNoteData task = TaskDataHelper.getInstance(getContext()).queryTaskNoteById(NotepadUtils.parseLong(userSelectionArgs[0]));
                    didSetDataToFy = task != null && task.getComplete() == 0 && ReminderUtils.parseData1Type(task.getData2()) != 0;
                    if (didSetDataToFy) {
                        HwNotePadLog.info("NotePadProvider", "Will set task data completed from fy.");
                        // 取消通知
                        NotificationHelper.cancelNotification(getContext(),task.getId());
                        ReminderUtils.markTodoComplete(task, getContext());
                    }
                }
                HwNotePadLog.info("NotePadProvider", CommonUtils.concatBoolean("Update task data is from fy:", didSetDataToFy));
                if (didSetDataToFy) {
                    // The count is reported as 1 because markTodoComplete made the change without
                    // a db.update here.
                    affectedRows = 1;
                } else {
                    affectedRows = db.update("tasks_table", values, userSelection, userSelectionArgs);
                }

                HwNotePadLog.debug("NotePadProvider", CommonUtils.concatStringInt("update tasks: afftected rows = ", affectedRows));
                break;
            case 12:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String taskId = "_id = " + uri.getPathSegments().get(1);
                if (userSelection != null) {
                    taskId = CommonUtils.concatThreeStrings(taskId, " and ", userSelection);
                }
                affectedRows = db.update("tasks_table", values, taskId, userSelectionArgs);
                break;
            case 51:
                affectedRows = db.update("alerts", values, userSelection, userSelectionArgs);
                break;
            case 52:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String alertId = "_id = " + uri.getPathSegments().get(1);
                if (userSelection != null) {
                    alertId = CommonUtils.concatThreeStrings(alertId, " and ", userSelection);
                }
                affectedRows = db.update("alerts", values, alertId, userSelectionArgs);
                break;
            case 100:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String noteId = "_id = " + uri.getPathSegments().get(1);
                if (userSelection != null) {
                    noteId = CommonUtils.concatThreeStrings(noteId, " and ", userSelection);
                }
                affectedRows = db.update("notes", values, noteId, userSelectionArgs);
                if (affectedRows > 0) {
                    // Code 100 logs with the same match:2 label as code 2.
                    String result = CommonUtils.newBuilderIntMiddle("match:2, count:", affectedRows, ", uuid:").append(values.getAsString("prefix_uuid")).toString();
                    LogCollectHelper.getInstance(getContext()).logUpdateNote(result);
                }
                break;
            case 101:
                affectedRows = db.update("tasks_table", values, userSelection, userSelectionArgs);
                break;
            case 102:
                affectedRows = db.update("attachment_table", values, userSelection, userSelectionArgs);
                break;
            case 104:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String attachmentId = "_id = " + uri.getPathSegments().get(1);
                if (userSelection != null) {
                    attachmentId = CommonUtils.concatThreeStrings(attachmentId, " and ", userSelection);
                }
                affectedRows = db.update("attachment_table", values, attachmentId, userSelectionArgs);
                break;
            case 108:
                affectedRows = db.update("notes", values, userSelection, userSelectionArgs);
                if (affectedRows > 0) {
                    String result = CommonUtils.newBuilderIntMiddle("match:2, count:", affectedRows, ", uuid:").append(values.getAsString("prefix_uuid")).toString();
                    LogCollectHelper.getInstance(getContext()).logUpdateNote(result);
                }
                HwNotePadLog.debug("NotePadProvider", CommonUtils.concatStringInt("update notes: afftected rows = ", affectedRows));
                break;
            case 116:
                affectedRows = db.update("folders_category", values, userSelection, userSelectionArgs);
                break;
            default:
                throw new IllegalArgumentException(CommonUtils.concatUri("Unknown URI ", uri));
        }

        if (affectedRows > 0) {
            notifyChanges(uri);
        }
        return affectedRows;
    }

    /**
     * Called by the pipe that openTypedAssetFile sets up through openPipeHelper, on a background
     * thread. args is the note cursor handed to openPipeHelper; writeCursorToPipe writes it and
     * closes it.
     */
    @Override
    public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, Object args) {
        Cursor c = (Cursor) args;
        writeCursorToPipe(output, c);
    }

    /**
     * Carries the projection, selection, arguments and sort order from query to executeQuery after
     * query has adjusted them.
     */
    private static class QueryParams {

        private String[] selectionArgs;

        private String[] projection;

        private String selection;

        private String sortOrder;

        public String[] getSelectionArgs() {
            return selectionArgs;
        }

        public String[] getProjection() {
            return projection;
        }

        public String getSelection() {
            return selection;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        /**
         * Fills one QueryParams instance in place. build returns that same instance, so setters
         * called after build still change it.
         */
        static class QueryParamsBuilder {
            private QueryParams target = null;

            QueryParamsBuilder() {
                target = new QueryParams();
            }

            public QueryParams build() {
                return target;
            }

            public QueryParamsBuilder setSelectionArgs(String[] selectionArgs) {
                target.selectionArgs = selectionArgs;
                return this;
            }

            public QueryParamsBuilder setProjection(String[] projection) {
                target.projection = projection;
                return this;
            }

            public QueryParamsBuilder setSelection(String selection) {
                target.selection = selection;
                return this;
            }

            public QueryParamsBuilder setSortOrder(String sortOrder) {
                target.sortOrder = sortOrder;
                return this;
            }
        }
    }
}
