package com.huawei.android.notepad.folder.db;

import app.common.util.AppUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import java.util.Objects;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * folder manager.
 */
public class FolderManager {
    private static final String TAG = "FolderManager";

    /**
     * Only the database handle and table name are checked; columns, clauses and arguments go to
     * SQLite as given.
     */
    private static boolean isValidParams(SQLiteDatabase db, String tableName) {
        return !Objects.isNull(db) && !TextUtils.isEmpty(tableName);
    }

    /**
     * delete rows by table and where clause and where args.
     *
     * @param db         sqlite database
     * @param table      delete from table
     * @param whereClause the optional WHERE clause to apply when deleting.
     *                    Passing null will delete all rows.
     * @param whereArgs  You may include ?s in the where clause, which
     *                   will be replaced by the values from whereArgs. The values
     *                   will be bound as Strings.
     * @return the number of rows affected, or -1 if the parameters are invalid
     *         or no row was deleted
     */
    public static int deleteRows(SQLiteDatabase db, String table,
                                 String whereClause, String[] whereArgs) {
        if (!isValidParams(db, table)) {
            HwNotePadLog.error(TAG, "delete method paramter invalid");
            return -1;
        }

        // A null where clause deletes every row of the table.
        int deleteRows = db.delete(table, whereClause, whereArgs);
        // Deleting nothing is reported as -1, the same value as bad input, so callers cannot tell
        // the two apart.
        if (deleteRows == 0) {
            HwNotePadLog.error(TAG, "delete data fail");
            return -1;
        }

        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("delete rowNumbers: ", deleteRows));
        return deleteRows;
    }

    /**
     * insert row to folder.
     *
     * @param db             sqlite database
     * @param table          insert into table
     * @param nullColumnHack optional; may be null.
     *                       SQL doesn't allow inserting a completely empty row without
     *                       naming at least one column name.  If your provided values is
     *                       empty, no column names are known and an empty row can't be inserted.
     *                       If not set to null, the nullColumnHack parameter
     *                       provides the name of nullable column name to explicitly insert a NULL into
     *                       in the case where your values is empty.
     * @param values         a map from column names to values
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public static long insertRow(SQLiteDatabase db, String table,
                                 String nullColumnHack, ContentValues values) {
        if (!isValidParams(db, table)) {
            HwNotePadLog.error(TAG, "insert method paramter invalid");
            return -1;
        }

        // SQLiteDatabase.insert returns -1 on failure and does not throw; that value is logged and
        // passed back.
        long rowID = db.insert(table, nullColumnHack, values);
        if (rowID == -1) {
            HwNotePadLog.error(TAG, "insert data fail");
        }
        return rowID;
    }

    /**
     * query rows from table by table and column and whereClause and whereArgs, sort by orderBy.
     *
     * @param db            sqlite database
     * @param table         table name
     * @param columns       list of columns, null means all
     * @param whereClause   the optional WHERE clause to apply when querying.
     * @param whereArgs     You may include ?s in the where clause, which
     *                      will be replaced by the values from whereArgs. The values
     *                      will be bound as Strings.
     * @param orderBy       sort order
     * @return cursor
     */
    public static Optional<Cursor> queryRows(SQLiteDatabase db, String table, String[] columns,
                                             String whereClause, String[] whereArgs, String orderBy) {
        if (!isValidParams(db, table)) {
            HwNotePadLog.error(TAG, "query method parameter invalid");
            return Optional.empty();
        }

        Cursor cursor = null;
        try {
            // The limit "0,80" returns at most 80 rows starting at the first, so a larger table is
            // cut off silently.
            cursor = db.query(table, columns, whereClause, whereArgs, null, null, orderBy, "0,80");
        } catch (SQLiteException e) {
            HwNotePadLog.error(TAG, "query SQLiteException");
        }

        if (Objects.isNull(cursor)) {
            HwNotePadLog.error(TAG, "query fail, cursor: null");
            return Optional.empty();
        }

        // An empty result is closed here and given as empty, so a present Optional always holds a
        // cursor on its first row that the caller must close.
        if (!cursor.moveToFirst()) {
            HwNotePadLog.error(TAG, "query fail, cursor moveToFirst false");
            AppUtils.closeQuietly(cursor);
            return Optional.empty();
        }

        return Optional.ofNullable(cursor);
    }

    /**
     * update row by table and values and whereClause and whereArgs.
     *
     * @param db          sqlite database
     * @param table       table name
     * @param values      the new values, the key is the column name for the field to change
     * @param whereClause the optional WHERE clause to apply when updating.
     *                    Passing null will update all rows.
     * @param whereArgs   You may include ?s in the where clause, which
     *                    will be replaced by the values from whereArgs. The values
     *                    will be bound as Strings.
     * @return the number of rows affected, or -1 if the parameters are invalid
     *         or no row was updated
     */
    public static int updateRows(SQLiteDatabase db, String table,
                                 ContentValues values, String whereClause, String[] whereArgs) {
        if (!isValidParams(db, table)) {
            HwNotePadLog.error(TAG, "update method paramter invalid");
            return -1;
        }

        // A null where clause updates every row. Zero matched rows is turned into -1 like invalid
        // input.
        int updateRows = db.update(table, values, whereClause, whereArgs);
        if (updateRows == 0) {
            HwNotePadLog.error(TAG, "update data fail");
            return -1;
        }

        return updateRows;
    }
}
