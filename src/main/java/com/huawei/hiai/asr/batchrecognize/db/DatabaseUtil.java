/*
 * Keeps one process-wide SQLite database for batch recognition, opened through AsrDatabaseHelper
 * and shared by the DAOs in this package through getDataBase. initDataBase and closeDataBase run
 * under a shared lock, so opening and closing never interleave. initDataBase must run before the
 * DAOs can work, because getDataBase returns null until then and again after closeDataBase.
 * isTableExist and closeCursor are helpers that the DAOs call on every query.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.HwNotePadLog;

/**
 * Database util.
 */
public class DatabaseUtil {
    private static final String TAG = "DatabaseUtil";

    /**
     * Used by initDataBase and closeDataBase, so a close cannot clear the fields while an open is
     * assigning them.
     */
    private static final Object LOCK = new Object();

    private static final String SQLITEMASTER = "sqlite_master";

    /**
     * Selection on the name column of sqlite_master; the table name is bound as an argument rather
     * than concatenated.
     */
    private static final String TABLENAME = "name=?";

    /**
     * Null before initDataBase and after closeDataBase; every reader must check for null first.
     */
    private static SQLiteDatabase asrDataBase;

    private static AsrDatabaseHelper databaseHelper;

    private DatabaseUtil() {
    }

    /**
     * Close cursor.
     *
     * @param cur cursor
     */
    public static void closeCursor(Cursor cur) {
        if (cur != null) {
            cur.close();
        } else {
            // A null cursor is only logged, so callers can pass a cursor that may never have been
            // assigned from their finally block.
            HwNotePadLog.error(TAG, "cur is null");
        }
    }

    /**
     * Close data base.
     */
    public static void closeDataBase() {
        HwNotePadLog.info(TAG, "closeDataBase");
        synchronized (LOCK) {
            if (asrDataBase == null) {
                return;
            }
            // The database is closed before its helper, and a failing helper close is only logged.
            asrDataBase.close();
            try {
                if (databaseHelper != null) {
                    databaseHelper.close();
                }
            } catch (IllegalStateException e) {
                HwNotePadLog.error(TAG, "closeDataBase failed" + e.getMessage());
            }
            // Cleared even when the helper close failed, so the next initDataBase builds a fresh
            // helper.
            asrDataBase = null;
        }
    }

    /**
     * Get data base.
     *
     * @return db
     */
    public static SQLiteDatabase getDataBase() {
        // May return null; callers check it themselves or go through a check that does.
        return asrDataBase;
    }

    /**
     * Init data base.
     *
     * @param context context
     */
    public static void initDataBase(Context context) {
        synchronized (LOCK) {
            if (context == null) {
                return;
            }

            // Also reopens when the database was closed without going through closeDataBase; each
            // reopen builds a new helper.
            if (asrDataBase == null || !asrDataBase.isOpen()) {
                databaseHelper = new AsrDatabaseHelper(context);
                asrDataBase = databaseHelper.getWritableDatabase();
            }
        }
    }

    /**
     * Query if the table exists.
     *
     * @param tableName tableName
     * @return true:exist false:no exist
     */
    public static boolean isTableExist(String tableName) {
        // Before init this answers false instead of querying.
        if (asrDataBase == null) {
            return false;
        }
        boolean isTableExist = false;
        Cursor cursor = null;
        try {
            cursor = asrDataBase.query(SQLITEMASTER, null, TABLENAME, new String[]{tableName}, null, null, null);
            // One or more sqlite_master rows with that name count as existing.
            if (cursor != null && cursor.getCount() > 0) {
                isTableExist = true;
            }
        } finally {
            closeCursor(cursor);
        }
        return isTableExist;
    }
}
