/*
 * Opens the batch recognition SQLite database at version 2 and creates the batch_rec_spec table
 * and its split_file child table on first use. Each writable open turns on foreign keys so that
 * split_file rows follow their parent uri through the cascade clauses, and an upgrade from version
 * 1 adds the session_id column inside one transaction.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.HwNotePadLog;

/**
 * AsrDatabaseHelper. 自动升级脚本
 */
public class AsrDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "AsrDatabaseHelper";

    /**
     * Raising this makes existing databases go through onUpgrade, which handles only the step from
     * 1 to 2.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "batch_database.db";

    /**
     * 构造函数
     *
     * @param context context
     */
    public AsrDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DataBaseConstants.BatchRecSpecTable.SQL_CREATE_TABLE);
        sqLiteDatabase.execSQL(DataBaseConstants.SplitFileTable.SQL_CREATE_TABLE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion > oldVersion) {
            upgradeDB2Version2(sqLiteDatabase);
        }
    }

    // 版本2新增 session_id 列
    private void upgradeDB2Version2(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL("ALTER TABLE " + DataBaseConstants.BatchRecSpecTable.TABLE_NAME
                    + " ADD " + " session_id TEXT");
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "upgradeDB2Version2 failed :" + e.getMessage());
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }
}
