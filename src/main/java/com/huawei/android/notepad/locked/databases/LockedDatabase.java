/*
 * Gives the app one shared Room database over the same note_pad.db file that the app's own helper
 * creates, exposes the lock tables through a DAO, and carries the step that brings an older file
 * up to version 27. getInstance builds the Room instance once under a lock, after first making the
 * helper open the file. upgradeToVersion27 works inside one transaction: it creates the
 * locked_data and security_data tables and a delete trigger, then counts notes whose data7 is not
 * blank. It then hands off to upgradeNotesRange, which moves each note's lock JSON into
 * locked_data and updates the matching contents and notes rows.
 */
package com.huawei.android.notepad.locked.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.log.HwNotePadLog;

import com.example.android.notepad.data.remote.DatabaseHelper;
import com.huawei.android.notepad.locked.dao.LockedNoteDao;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.locked.modle.SecurityData;
import com.huawei.haf.application.BaseApplication;

/**
 * Room checks version 28 against the file and maps only LockedData and SecurityData; with
 * exportSchema off, no schema JSON is written at build time.
 */
@Database(entities = {LockedData.class, SecurityData.class}, version = 28, exportSchema = false)
public abstract class LockedDatabase extends RoomDatabase {
    // Same file name as the app's own helper, so both layers read and write one database.
    private static final String DATABASE_NAME = "note_pad.db";

    // Guards creation of sInstance so that concurrent first calls build only one instance.
    private static final Object LOCK = new Object();

    private static final String TAG = "LockedDatabase";

    private static LockedDatabase sInstance;

    private static final int LOCK_DATA_COUNT = 50;

    public abstract LockedNoteDao getDao();

    // Accepts a null cursor; a SQLiteException from close is logged and dropped, so cleanup paths
    // do not throw it.
    private static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (SQLiteException err) {
            HwNotePadLog.error(TAG, " closeCursor Exception ");
        }
    }

    // Builds the database on the first call; every later call returns that same object.
    public static LockedDatabase getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                // The app's own helper makes note_pad.db first, with all its tables; Room alone
                // would make only the lock tables and stamp the version.
                DatabaseHelper.getNormalInstance(BaseApplication.getAppContext()).getWritableDatabase();
                // allowMainThreadQueries stops Room from throwing when a DAO method runs on the
                // main thread.
                sInstance = Room.databaseBuilder(BaseApplication.getAppContext(),
                        LockedDatabase.class, DATABASE_NAME)
                        .allowMainThreadQueries()
                        .build();
            }
            return sInstance;
        }
    }

    // Copies lock data from notes.data7 in pages of LOCK_DATA_COUNT (50) rows. It returns true
    // when the query yields a null cursor or a page fails, which the caller treats as failure.
    private static boolean upgradeNotesRange(SQLiteDatabase db, int totalData, int alreadyUpdated) {
        // Counts every row handled, including rows whose data7 is empty, so the loop stops once
        // totalData rows have been seen.
        int newAlreadyUpdated = alreadyUpdated;
        while (totalData > newAlreadyUpdated) {
            int afterAlreadyUpdated = newAlreadyUpdated + LOCK_DATA_COUNT;
            Cursor cursorTempTest = null;
            try {
                // Built as a SQLite limit clause: the first pass gives "0,50" and the next gives
                // "50,100".
                String limit = newAlreadyUpdated + "," + afterAlreadyUpdated;
                String[] projection = new String[]{"data7"};
                // Same filter as the COUNT in upgradeToVersion27, so totalData and the pages count
                // the same rows.
                String selection = "TRIM (data7) != ''";
                cursorTempTest = db.query("notes", projection, selection, null, null, null, null, limit);
                if (cursorTempTest == null) {
                    HwNotePadLog.error(TAG, "updateToVersion27 update data cursor == null return false");
                    closeCursor(cursorTempTest);
                    return true;
                }
                HwNotePadLog.info(TAG, "updateToVersion27 cursor.getCount() " + cursorTempTest.getCount());
                while (cursorTempTest.moveToNext()) {
                    String content = cursorTempTest.getString(0);
                    if (TextUtils.isEmpty(content)) {
                        HwNotePadLog.error(TAG, "updateToVersion27 update data7 is empty");
                    } else {
                        // data7 holds the lock record as JSON. It becomes a model, is written to
                        // locked_data, and its fields are copied into the contents row by uuid and
                        // into the notes row by prefix_uuid, both keyed by the record's data uuid.
                        LockedData lockedData = LockedData.json2LockedData(content);
                        ContentValues contentValues = LockedData.parseContentValueFromModel(lockedData);
                        db.insert("locked_data", null, contentValues);
                        ContentValues value2 = new ContentValues();
                        LockedNoteHelper.putContentFields(value2, lockedData);
                        db.update("contents", value2, "uuid = ? ", new String[]{lockedData.getDataUuid()});
                        ContentValues values = new ContentValues();
                        LockedNoteHelper.putAttachmentFields(values, lockedData);
                        db.update("notes", values, "prefix_uuid = ? ", new String[]{lockedData.getDataUuid()});
                        HwNotePadLog.info(TAG, "updateToVersion27 update data lockedData.getDataUuid() " + lockedData.getDataUuid());
                    }
                    newAlreadyUpdated++;
                }
                closeCursor(cursorTempTest);
            } catch (SQLiteException err) {
                HwNotePadLog.error(TAG, "updateToVersion27 SQLiteException  ");
                closeCursor(cursorTempTest);
                return true;
            } catch (Throwable th) {
                closeCursor(cursorTempTest);
                throw th;
            }
        }
        return false;
    }

    public static boolean upgradeToVersion27(SQLiteDatabase db, int oldVersion, Context context) {
        String selection;
        // Returns false before opening a transaction, so nothing is touched when either argument
        // is null.
        if (db == null || context == null) {
            return false;
        }
        db.beginTransaction();
        Cursor cursor = null;
        try {
            HwNotePadLog.info(TAG, "updateToVersion27 begin");
            // IF NOT EXISTS lets this run on a file that already has the table without failing.
            String createLockedNoteTable = "CREATE TABLE IF NOT EXISTS locked_data (locked_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,locked_uuid TEXT ,locked_data_type INTEGER DEFAULT 0  NOT NULL , locked_status INTEGER DEFAULT 0 NOT NULL , locked_salt TEXT ,locked_encrypt_password TEXT ,origin_title TEXT ,origin_content TEXT ,origin_html TEXT ,data_uuid TEXT ,huawei_account TEXT ,locked_date_version INTEGER DEFAULT 1  NOT NULL , locked_data1 TEXT ,locked_data2 TEXT ,locked_data3 TEXT ,locked_data4 TEXT ,locked_data5 TEXT ,locked_data6 TEXT ,locked_data7 TEXT ,locked_data8 TEXT ,locked_data9 TEXT ,locked_data10 TEXT );";
            db.execSQL(createLockedNoteTable);
            HwNotePadLog.info(TAG, "updateToVersion27 create locked_data success ");
            String createSecurityPasswordTable = "CREATE TABLE IF NOT EXISTS security_data (security_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,security_uuid TEXT ,security_huawei_account TEXT ,encrypt_password TEXT );";
            db.execSQL(createSecurityPasswordTable);
            HwNotePadLog.info(TAG, "updateToVersion27 create security_data success ");
            // Deletes a note's lock row whenever the note is deleted, matching
            // locked_data.data_uuid to notes.prefix_uuid.
            String trigger = "create TRIGGER  if not exists delete_note_lock_row AFTER DELETE ON notes for each row  BEGIN DELETE from locked_data WHERE data_uuid=old.prefix_uuid;END";
            db.execSQL(trigger);
            HwNotePadLog.info(TAG, "updateToVersion27 create delete_note_lock_row success ");
            // COUNT yields a single row whose first column is the number of notes with non-blank
            // data7; that number bounds the paging.
            String[] projection = new String[]{"COUNT(data7)"};
            selection = "TRIM (data7) != ''";
            cursor = db.query("notes", projection, selection, null, null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                HwNotePadLog.error(TAG, "updateToVersion27 cursorCount == null || cursorCount.getCount() == 0 return false");
                return false;
            }
            cursor.moveToFirst();
            int totalData = cursor.getInt(0);
            if (totalData == 0) {
                HwNotePadLog.info(TAG, "updateToVersion27 no data to be upgrade update to version27 success ");
                return true;
            }
            HwNotePadLog.info(TAG, "updateToVersion27 dataCountToBeUpdate " + totalData + " dataCountUpdated 0");
            // A true result from the pager means a page failed, so the upgrade reports false.
            if (upgradeNotesRange(db, totalData, 0)) {
                return false;
            }
            HwNotePadLog.info(TAG, "update to version27 success");
        } catch (SQLiteException err) {
            HwNotePadLog.error(TAG, "Upgrading database from " + oldVersion + " to 27 failed ");
            return false;
        } finally {
            closeCursor(cursor);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return true;
    }
}
