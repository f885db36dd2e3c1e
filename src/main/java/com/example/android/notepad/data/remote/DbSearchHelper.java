/*
 * Builds and runs raw SQLite queries that search notes and tasks together. Each query builds one
 * subquery over notes_view and one over tasks_view with SQLiteQueryBuilder and joins them with
 * buildUnionQuery. It then passes the SQL to rawQueryCursor, which reads from the DatabaseHelper
 * instance and repeats the selection arguments so both halves get them. querySearch returns a
 * SuggestionsCursor for a search URI. queryNoteTasks copies its result into a string MatrixCursor
 * through copyToMatrixCursor, which also strips to-do markers from cell text.
 */
package com.example.android.notepad.data.remote;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;



import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.SuggestionsCursor;
import com.huawei.android.notepad.locked.dao.LockedDataQueryHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;


import java.util.HashSet;
import app.common.util.AppUtils;

import app.log.HwNotePadLog;
/**
 * Helper for searching notes and tasks.
 */
public class DbSearchHelper {
    private static final String TAG = "DbSearchHelper";

    /**
     * Only text that starts with "√ " or "- " is changed. In that text every "√ " is first turned
     * into "- ", and then every "- " anywhere is deleted. So "√ buy milk" becomes "buy milk", and
     * "- a - b" becomes "a b". Null and empty text come back unchanged.
     */
    private static String stripTodoPrefix(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (text.startsWith("\u221a ")
                || text.startsWith("- ")) {
            return text.replace("\u221a ", "- ")
                    .replace("- ", "");
        }
        return text;
    }

    /**
     * query notes and tasks
     *
     * @param context  context
     * @return cursor
     */
    public static Cursor queryNotesAndTasks(Context context) {
        if (context == null) {
            return null;
        }

        // _id is in notesKeys, so buildUnionSubQuery keeps it as written. A column outside that
        // set would be emitted as NULL AS column.
        String[] projection = new String[]{"_id"};
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("notes_view");
        HashSet<String> notesKeys = new HashSet<>();
        notesKeys.add("_id");
        // Notes are included only when not deleted and extend_fields is null. Tasks below are
        // included only when not deleted and subject is null.
        String notesQuery = queryBuilder.buildUnionSubQuery(null, projection, notesKeys,
                0, null, "delete_flag = 0 and extend_fields is null", null, null);
        queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("tasks_view");
        String tasksQuery = queryBuilder.buildUnionSubQuery(null,
                projection, notesKeys, 0, null, "delete_flag = 0 and subject is null", null, null);
        queryBuilder = new SQLiteQueryBuilder();
        String[] subQueries = new String[]{notesQuery, tasksQuery};
        // The builder is not set distinct, so the halves are joined with UNION ALL, and an _id
        // present in both views gives two rows.
        String query = queryBuilder.buildUnionQuery(subQueries, null, null);
        Cursor cursor = rawQueryCursor(context, query, null);
        return NoteCompatUtil.wrapCursor(cursor);
    }

    /**
     * Both halves get the caller's projection plus three extra columns, so their column counts
     * match, as UNION requires. search_result_type is 1 on note rows and 2 on task rows. The key
     * sets list every projection entry exactly as written, so buildUnionSubQuery passes them
     * through unchanged. The same selection is applied to each half, which is why rawQueryCursor
     * repeats the arguments.
     */
    private static String buildSearchQuery(String[] projection, String selection, String orderBy) {
        HashSet<String> finalNotesKeys = new HashSet<>();
        finalNotesKeys.add("glbl_srch_id");
        finalNotesKeys.add("_id");
        finalNotesKeys.add("title");
        finalNotesKeys.add("modified");
        finalNotesKeys.add("first_attach_name");
        finalNotesKeys.add("has_attachment");
        finalNotesKeys.add("prefix_uuid");
        finalNotesKeys.add("data_uuid");
        finalNotesKeys.add("NULL AS has_attachment");
        finalNotesKeys.add("NULL AS prefix_uuid");
        finalNotesKeys.add("content_text AS title");
        finalNotesKeys.add("title AS content_text");
        finalNotesKeys.add("data5");
        finalNotesKeys.add("1 AS search_result_type");
        HashSet<String> finalTasksKeys = new HashSet<>();
        finalTasksKeys.add("glbl_srch_id");
        finalTasksKeys.add("_id");
        finalTasksKeys.add("title");
        finalTasksKeys.add("modified");
        finalTasksKeys.add("first_attach_name");
        finalTasksKeys.add("has_attachment");
        finalTasksKeys.add("prefix_uuid");
        finalTasksKeys.add("NULL AS data_uuid");
        finalTasksKeys.add("NULL AS has_attachment");
        finalTasksKeys.add("NULL AS prefix_uuid");
        finalTasksKeys.add("content_text AS title");
        finalTasksKeys.add("NULL AS content_text");
        finalTasksKeys.add("NULL AS data5");
        finalTasksKeys.add("2 AS search_result_type");
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        LockedDataQueryHelper.setJoinTables(queryBuilder, "notes_view");
        int notesProjectionCount = projection.length;
        // The array holds the projection plus three trailing slots. For the five columns of
        // querySearch that is eight slots, filled at indexes 5, 6 and 7.
        String[] notesProjection = new String[notesProjectionCount + 3];
        System.arraycopy(projection, 0, notesProjection, 0, notesProjectionCount);
        setArrayElement(notesProjection, notesProjectionCount, "title AS content_text");
        setArrayElement(notesProjection, notesProjectionCount + 1, "data5");
        setArrayElement(notesProjection, notesProjectionCount + 2, "1 AS search_result_type");
        String notesQuery = queryBuilder.buildUnionSubQuery(null, notesProjection,
                finalNotesKeys, 0, null, selection, null, null);
        queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("tasks_view");
        int tasksProjectionCount = projection.length;
        String[] tasksProjection = new String[tasksProjectionCount + 3];
        System.arraycopy(projection, 0, tasksProjection, 0, tasksProjectionCount);
        // On the tasks half, has_attachment and prefix_uuid become NULL AS placeholders of the
        // same name, keeping column positions aligned with the notes half. Both NULL forms are in
        // finalTasksKeys.
        for (int i = 0; i < tasksProjectionCount; i++) {
            if (TextUtils.equals(tasksProjection[i], "has_attachment")
                    || TextUtils.equals(tasksProjection[i], "prefix_uuid")) {
                StringBuilder taskUpdateBuilder = new StringBuilder("NULL AS ");
                taskUpdateBuilder.append(tasksProjection[i]);
                tasksProjection[i] = taskUpdateBuilder.toString();
            }
        }
        setArrayElement(tasksProjection, tasksProjectionCount, "NULL AS content_text");
        setArrayElement(tasksProjection, tasksProjectionCount + 1, "NULL AS data5");
        setArrayElement(tasksProjection, tasksProjectionCount + 2, "2 AS search_result_type");
        String tasksQuery = queryBuilder.buildUnionSubQuery(null, tasksProjection,
                finalTasksKeys, 0, null, selection, null, null);
        queryBuilder = new SQLiteQueryBuilder();
        String[] subQueries = new String[]{notesQuery, tasksQuery};
        // orderBy sorts the combined result after the UNION.
        return queryBuilder.buildUnionQuery(subQueries, orderBy, null);
    }

    /**
     * query search
     *
     * @param context   context.
     * @param uri       index uri.
     * @param sortOrder sort order.
     * @return cursor.
     */
    public static Cursor querySearch(Context context, Uri uri, String sortOrder) {
        // The second path segment carries the search filter. With fewer than two segments there is
        // nothing to search, so null is returned.
        if (uri.getPathSegments().size() <= 1) {
            return null;
        }
        // Every occurrence of prefix_uuid in the shared selection becomes uuid.
        String selection = NotesDataHelper.getSearchTextAndFileNameSelection().replace("prefix_uuid", "uuid");
        String orderBy = TextUtils.isEmpty(sortOrder) ? "modified DESC" : sortOrder;
        String filterWhere = uri.getPathSegments().get(1);
        String[] selectionArgs = NotesDataHelper.getSearchTextAndFileNameSelectionArgs(filterWhere, null);
        String[] projection = new String[]{"glbl_srch_id AS _id",
                "content_text AS title",
                "modified", "first_attach_name",
                "prefix_uuid"};

        // The arguments are given once here and duplicated inside rawQueryCursor for the tasks
        // half.
        Cursor cursor = rawQueryCursor(context, buildSearchQuery(projection, selection, orderBy),
                selectionArgs);
        cursor = NoteCompatUtil.wrapCursor(cursor);
        if (cursor != null) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
            return new SuggestionsCursor(context, cursor);
        }
        return null;
    }

    /**
     * copyToMatrixCursor
     *
     * @param originCursor origin data.
     * @return matrix cursor.
     */
    public static Cursor copyToMatrixCursor(Cursor originCursor) {
        // Every cell is read with getString and passed through stripTodoPrefix, so numeric columns
        // come out as text.
        if (originCursor == null) {
            return null;
        }
        String[] columnNames = originCursor.getColumnNames();
        if (columnNames == null) {
            // With no column names, the original cursor is returned as it is and is not closed.
            return originCursor;
        }
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        int columnCount;
        try {
            columnCount = originCursor.getColumnCount();
            // rawQueryCursor leaves the cursor on its first row. Without this rewind, moveToNext
            // would start at the second row and drop the first.
            originCursor.moveToPosition(-1);
            while (originCursor.moveToNext()) {
                String[] rowValues = new String[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    rowValues[i] = stripTodoPrefix(originCursor.getString(i));
                }
                matrixCursor.addRow(rowValues);
            }
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
            HwNotePadLog.error(TAG, "matrixCursorFromCursor:" + e.getMessage());
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "matrixCursorFromCursor SQLException");
        } finally {
            // The source cursor is always closed here, so callers must not read it afterwards.
            AppUtils.closeQuietly(originCursor);
        }
        return matrixCursor;
    }

    /**
     * queryNoteTasks
     *
     * @param context   context.
     * @param strings   string array.
     * @param selection selection.
     * @return cursor.
     */
    public static Cursor queryNoteTasks(Context context, String[] strings, String selection) {
        HwNotePadLog.info(TAG, "queryNoteTaskFromGlobalSearch");
        if (strings == null || context == null) {
            return null;
        }

        // tempQuriedString is the same array as strings, so the caller's array is rewritten in
        // place. _id becomes glbl_srch_id AS _id, and title becomes content_text AS title.
        String[] tempQuriedString = strings;
        for (int i = 0; i < strings.length; i++) {
            if ("_id".equals(strings[i])) {
                strings[i] = "glbl_srch_id AS _id";
            } else if ("title".equals(strings[i])) {
                strings[i] = "content_text AS title";
            }
        }
        String newSelection = null;
        // Every _id in the selection becomes glbl_srch_id. A null selection stays null, so no
        // WHERE clause is added.
        if (selection != null) {
            newSelection = selection.replace("_id", "glbl_srch_id");
        }
        String query = buildSearchQuery(tempQuriedString, newSelection, null);
        Cursor cursor = null;
        try {
            cursor = rawQueryCursor(context, query, null);
            cursor = NoteCompatUtil.wrapCursor(cursor);
            return copyToMatrixCursor(cursor);
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns a cursor already on its first row, or null when the query yields no rows. Each
     * argument list is appended to itself to fill the placeholders of both union halves. For
     * example, ["a", "b"] becomes ["a", "b", "a", "b"].
     */
    private static Cursor rawQueryCursor(Context context, String sql, String[] args) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        String[] tempArgs = null;
        if (args != null) {
            tempArgs = new String[2 * args.length];
            System.arraycopy(args, 0, tempArgs, 0, args.length);
            System.arraycopy(args, 0, tempArgs, args.length, args.length);
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, tempArgs);
            if (cursor == null || !cursor.moveToFirst()) {
                AppUtils.closeQuietly(cursor);
                HwNotePadLog.warn(TAG, "rawQueryRaw cursor is null or 0.");
                return null;
            }
            return cursor;
        } catch (SQLException | IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "queryNoteTaskFromGlobalSearch rawQuery error!!");
            return cursor;
        }
    }

    /**
     * setArrayElement
     *
     * @param arr   element array.
     * @param pos   element position.
     * @param value element value.
     */
    private static void setArrayElement(String[] arr, int pos, String value) {
        // An out-of-range position is silently ignored, leaving that slot null.
        if (arr.length > 0 && pos >= 0 && pos < arr.length) {
            arr[pos] = value;
        }
    }

}
