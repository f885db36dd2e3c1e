/*
 * Opens, creates and migrates the notes SQLite database: tags (the folds table), notes, tasks,
 * note contents, attachments, alerts and folder categories, along with the views and triggers that
 * link them. Callers get one of two lazily built singletons, one on normal storage and one on
 * device-protected storage, chosen by whether the user is unlocked. onCreate builds the newest
 * schema by creating the base tables and then running most version steps in order. onUpgrade walks
 * from the stored version one step per loop pass and stops at the first step that fails or does
 * not advance. Backfills over many rows read them in fixed-size windows and call themselves again
 * until no row is left. Default tags and folders are seeded with fixed uuids that later steps look
 * up again.
 */
package com.example.android.notepad.data.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common.util.AppUtils;

import com.huawei.android.notepad.ThreadPoolManager2;
import app.log.HwNotePadLog;

import com.example.android.notepad.compat.NotesDataCompat;
import com.example.android.notepad.data.NoteColumns;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagRecord;
import com.example.android.notepad.html.HtmlTextExtractor;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.data.NotePadDatabaseErrorHandler;
import com.huawei.android.notepad.folder.data.AssociationData;
import com.huawei.android.notepad.locked.databases.LockedDatabase;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.GsonUtil;

import java.util.Map;
import java.util.Objects;
import com.huawei.android.notepad.utils.FileUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Both singletons use this file name. The device-protected context resolves it inside
     * device-protected storage, so the two helpers open two distinct database files.
     */
    private static final String DB_NAME = "note_pad.db";

    /**
     * Passed to SQLiteOpenHelper and used as the upper bound of the onUpgrade loop. Raising it
     * needs a matching case in onUpgrade, because a version with no case falls into the default
     * branch, which renames and rebuilds the notes table as for databases below version 3.
     */
    private static final int DATABASE_VERSION = 28;

    /**
     * Equals Integer.MAX_VALUE and the user_order default in both the folds DDL and the version 7
     * ALTER, so a row holding it still carries the column default. queryMaxUserOrder skips such
     * rows and fixFoldsMaxValue replaces them.
     */
    private static final int MAX_VALUE = 2147483647;

    /**
     * The full current folds schema, used only by onCreate. Upgraded databases reach the same
     * columns through the version 4 CREATE and addFoldsAndNotesColumns, so a column added here
     * also needs an upgrade step.
     */
    private static final String SQL_CREATE_TABLE_FOLD = "CREATE TABLE IF NOT EXISTS folds ("
            + "_id INTEGER PRIMARY KEY,"
            + "name TEXT,"
            + "sort_key TEXT,"
            + "create_time INTEGER,"
            + "last_update_time INTEGER,"
            + "type INTEGER DEFAULT 2,"
            + "uuid TEXT,"
            + "extend_fields TEXT,"
            + "delete_flag INTEGER DEFAULT 0,"
            + "color TEXT,"
            + "user_order INTEGER DEFAULT 2147483647,"
            + "dirty INTEGER DEFAULT 0,"
            + "data1 TEXT,"
            + "data2 TEXT,"
            + "data3 TEXT,"
            + "data4 TEXT,"
            + "data5 TEXT,"
            + "data6 TEXT,"
            + "data7 TEXT,"
            + "data8 TEXT,"
            + "data9 TEXT,"
            + "data10 TEXT,"
            + "guid TEXT"
            + ");";

    /**
     * The current notes schema, used by onCreate and by rebuildNotesTable. It has no content,
     * html_content, is_lunar, remind_id or need_reminded column, so a rebuild drops those. The
     * missing content column is also how case 21 of onUpgrade detects that the version 22 data
     * move already ran.
     */
    private static final String SQL_CREATE_TABLE_NOTES = "CREATE TABLE IF NOT EXISTS notes ("
            + "_id INTEGER PRIMARY KEY,"
            + "title TEXT,"
            + "created INTEGER,"
            + "modified INTEGER,"
            + "favorite INTEGER,"
            + "has_attachment INTEGER,"
            + "prefix_uuid TEXT,"
            + "has_todo INTEGER DEFAULT 0,"
            + "fold_id INTEGER DEFAULT 1,"
            + "tag_id TEXT,"
            + "dirty INTEGER DEFAULT 1,"
            + "unstructure TEXT,"
            + "first_attach_name TEXT,"
            + "delete_flag INTEGER DEFAULT 0,"
            + "extend_fields TEXT,"
            + "guid TEXT,"
            + "unstruct_uuid TEXT,"
            + "data1 TEXT,"
            + "data2 TEXT,"
            + "data3 TEXT,"
            + "data4 TEXT,"
            + "data5 TEXT,"
            + "data6 TEXT,"
            + "data7 TEXT,"
            + "data8 TEXT,"
            + "data9 TEXT,"
            + "data10 TEXT"
            + ");";

    /**
     * Fallback for the count and max queries. Callers cannot tell it apart from a real zero.
     */
    public final static int defaultValue = 0;

    /**
     * Helper on credential-protected storage. It is built on the first getNormalInstance call and
     * never reset here.
     */
    private static DatabaseHelper instance;

    /**
     * Helper on device-protected storage, used while the user is locked. It is separate from
     * instance, so the two databases are opened and upgraded independently.
     */
    private static DatabaseHelper deviceProtectedInstance;

    /**
     * constructor
     *
     * @param context Context
     */
    private DatabaseHelper(Context context) {
        // 错误处理
        super(context, DB_NAME, null, DATABASE_VERSION, new NotePadDatabaseErrorHandler(context));
    }

    /**
     * 根据参数判断获取哪种数据库的实例
     *
     * @param context Context
     * @return instance
     */
    public static DatabaseHelper getInstance(Context context) {
        // The store is chosen on every call, so one caller can get the device-protected helper
        // before unlock and the normal one afterwards. Nothing here copies data between them. This
        // method is not synchronized itself, but both getters lock on the class.
        if (NotepadUtils.isUserUnlocked(context)) {
            return getNormalInstance(context);
        }
        return getDeviceProtectedInstance(context);
    }

    public static synchronized DatabaseHelper getNormalInstance(Context context) {
        // The class-level lock on this method prevents two helpers from being built. A null
        // context falls back to the application context; otherwise the argument's application
        // context is used, so the helper does not keep a shorter-lived context alive.
        if (instance == null) {
            instance = new DatabaseHelper(
                    context == null ? BaseApplication.getAppContext() : context
                            .getApplicationContext());
        }
        return instance;
    }

    /**
     * getDeviceProtectedInstance
     *
     * @param context Context
     * @return deviceProtectedInstance
     */
    public static synchronized DatabaseHelper getDeviceProtectedInstance(Context context) {
        // Uses the same lazy, class-locked creation, but turns the context into a device-protected
        // storage context so the file is reachable before unlock. Unlike the normal path, the
        // argument itself is converted rather than its application context.
        if (deviceProtectedInstance == null) {
            deviceProtectedInstance = new DatabaseHelper(
                    context == null ? BaseApplication.getAppContext()
                            .createDeviceProtectedStorageContext() :
                            context.createDeviceProtectedStorageContext());
        }
        return deviceProtectedInstance;
    }

    /**
     * Returns the highest explicit user_order among folds rows of the given type, ignoring rows
     * still at MAX_VALUE. max() over no matching rows still yields one row, whose value is NULL
     * and is read through getInt. Errors are logged and give defaultValue. Example: type 3 rows
     * ordered 6, 7 and 8, plus one at MAX_VALUE, give 8.
     */
    private int queryMaxUserOrder(SQLiteDatabase db, int type) {
        int userOrder = defaultValue;
        Cursor cursor = null;
        try {
            cursor = db.query("folds", new String[] {
                    "max(user_order)"
            }, "user_order <> ? AND type = ? ",
                    new String[] {
                            String.valueOf(MAX_VALUE), String.valueOf(type)
                    }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                userOrder = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return userOrder;
    }

    /**
     * Gives every type 3 folds row still at MAX_VALUE a real position after the current maximum.
     * The maximum is re-queried for each row, so each row lands after the previous one. Example:
     * with explicit orders 6, 7 and 8 and two MAX_VALUE rows, the first becomes 9 and the second
     * 10.
     */
    private void fixFoldsMaxValue(SQLiteDatabase db) {
        HwNotePadLog.info("DatabaseHelper", "fixFoldsMaxValue");
        Cursor cursor = null;
        try {
            cursor = db.query("folds", null, "type = ? AND user_order = ? ", new String[] {String.valueOf(3), String.valueOf(MAX_VALUE)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    int maxUserOrder = queryMaxUserOrder(db, 3);
                    ContentValues values = new ContentValues();
                    values.put("user_order", maxUserOrder + 1);
                    db.update("folds", values, "_id = ? ", new String[] {String.valueOf(rowId)});
                }
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * get count of notes
     *
     * @param db SQLiteDatabase
     * @return count of notes
     */
    public static int getNotesCount(final SQLiteDatabase db) {
        // Counts every row in notes, including rows whose delete_flag is set. It returns
        // defaultValue (0) when the cursor is empty, has no columns or the query throws, so a
        // failure reads as an empty table. A null cursor is allowed, since try-with-resources
        // skips closing a null resource.
        try {
            try (final Cursor cursor = db.rawQuery("select count(*) from notes", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getColumnCount() <= 0) {
                        HwNotePadLog.warn("DatabaseHelper", "getNotesCount -> getColumnCount <= 0");
                        return defaultValue;
                    }
                    return cursor.getInt(0);
                } else {
                    HwNotePadLog.warn("DatabaseHelper", "getNotesCount -> cursor is empty");
                }
            }
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "getNotesCount -> sqLite exception");
        }
        return defaultValue;
    }

    /**
     * check database integrity
     *
     * @param db SQLiteDatabase
     * @return true if the integrity check reports ok
     */
    public static boolean isDatabaseValid(final SQLiteDatabase db) {
        // SQLite's integrity_check returns a single row reading ok on a sound file, and rows
        // describing problems otherwise. Only the first row is read. Any other answer gives false,
        // as do null, an empty cursor or an exception.
        if (db == null) {
            HwNotePadLog.error("DatabaseHelper", "isDatabaseValid -> get null database");
            return false;
        }
        try {
            try (final Cursor cursor = db.rawQuery("pragma integrity_check", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getColumnCount() <= 0) {
                        HwNotePadLog.warn("DatabaseHelper", "isDatabaseValid -> getColumnCount <= 0");
                        return false;
                    }
                    return "ok".equals(cursor.getString(0));
                } else {
                    HwNotePadLog.warn("DatabaseHelper", "isDatabaseValid -> cursor is empty");
                }
            }
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "isDatabaseValid -> sqLite exception");
        }
        return false;
    }

    /**
     * 更新表结构
     *
     * @param db db
     */
    private void createTriggerForVersion8(SQLiteDatabase db) {
        // Each statement has its own try, so a failure is logged and the next statement still
        // runs; SQLException never leaves this method. The update trigger is dropped first so it
        // can be re-created. The delete trigger is created without a drop, so if it already exists
        // that statement fails and only logs.
        try {
            db.execSQL("drop trigger IF EXISTS TRIGGER_UPDATE_NOTES_AFTER_UPDATE_TAG");
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "createTriggerForVersion8 drop trigger fail");
        }

        try {
            // After a folds row is deleted, notes pointing at its uuid move to the tag named
            // sys-def-Untagged and are marked dirty. The subquery runs after the delete, so
            // deleting that tag itself leaves its notes with a NULL tag_id.
            db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG after delete on folds for each row BEGIN UPDATE notes SET tag_id = (select uuid from folds where name = 'sys-def-Untagged' limit 1),dirty = 1 where tag_id = old.uuid; END");
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "createTriggerForVersion8 update after delete fail");
        }

        try {
            // When a folds row changes, notes that referenced its old uuid follow it to the new
            // uuid and _id. dirty becomes 1 only if _id or uuid changed; otherwise dirty is left
            // as it was. Example: renaming a tag keeps both ids equal, so its notes keep their
            // dirty value, whereas the version 7 trigger set it to 0.
            db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_UPDATE_TAG after update on folds for each row BEGIN UPDATE notes SET tag_id = new.uuid,fold_id=new._id,dirty = case when old._id <> new._id or old.uuid <> new.uuid then 1 else dirty end where tag_id=old.uuid;END");
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "createTriggerForVersion8 update after update");
        }
        HwNotePadLog.info("DatabaseHelper", "createTriggerForVersion8 success");
    }

    /**
     * 更新表结构
     *
     * @param db db
     */
    private void createTriggerForVersion9(SQLiteDatabase db) {
        // Replaces the delete trigger with one that moves notes to sys-def-Untagged without
        // touching dirty. From version 9 on, deleting a tag no longer sets its notes' dirty flag.
        // As in the version 8 method, each statement fails on its own and is only logged.
        try {
            // drop老版本的trigger
            db.execSQL("drop trigger IF EXISTS TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG");
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "createTriggerForVersion9 drop trigger fail");
        }

        try {
            db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG after delete on folds for each row BEGIN UPDATE notes SET tag_id = (select uuid from folds where name = 'sys-def-Untagged' limit 1) where tag_id = old.uuid; END");
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "createTriggerForVersion9 update after delete");
        }

        HwNotePadLog.info("DatabaseHelper", "createTriggerForVersion9 success");
    }

    /**
     * Adds the version 7 columns to folds and notes with plain ALTER TABLE statements and no
     * existence check, so it must run once, on tables lacking all of them. The first duplicate
     * column throws SQLException and leaves the earlier statements applied; case 6 of onUpgrade
     * then drops both tables and rebuilds through onCreate.
     */
    private void addFoldsAndNotesColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE folds ADD COLUMN extend_fields TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN delete_flag INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE folds ADD COLUMN color TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN user_order INTEGER DEFAULT 2147483647");
        db.execSQL("ALTER TABLE folds ADD COLUMN data1 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data2 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data3 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data4 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data5 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data6 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data7 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data8 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data9 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN data10 TEXT;");
        db.execSQL("ALTER TABLE folds ADD COLUMN guid TEXT;");
        HwNotePadLog.info("DatabaseHelper", "alter table folds success added 14 new fields");

        db.execSQL("ALTER TABLE notes ADD COLUMN unstructure TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN first_attach_name TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN is_lunar INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE notes ADD COLUMN html_content TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN delete_flag INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE notes ADD COLUMN extend_fields TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN has_todo INTEGER DEFAULT 0;");
        db.execSQL("ALTER TABLE notes ADD COLUMN tag_id TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN guid TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN unstruct_uuid TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data1 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data2 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data3 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data4 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data5 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data6 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data7 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data8 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data9 TEXT;");
        db.execSQL("ALTER TABLE notes ADD COLUMN data10 TEXT;");
        HwNotePadLog.info("DatabaseHelper", "alter table notes success added 19 new fields");
    }

    /**
     * Builds a fresh database in one pass: base tables, system tags, triggers and views, then the
     * same step methods onUpgrade uses. Those steps receive fixed version numbers that only feed
     * their log lines. Their return values are ignored, so a failing step does not stop later
     * ones. upgradeToVersion25 is not called here. onUpgrade also calls this method after dropping
     * tables when an early step fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        HwNotePadLog.info("DatabaseHelper",
                "DatabaseHelper--onCreate:" + db.getVersion());
        try {
            // A failure here is only logged, and the rest of onCreate still runs against whatever
            // tables exist.
            db.execSQL(SQL_CREATE_TABLE_FOLD);
            db.execSQL(SQL_CREATE_TABLE_NOTES);
        } catch (SQLiteException e) {
            HwNotePadLog.error("DatabaseHelper", "create table occur SQLiteException.");
        }

        insertSystemTags(db);

        // Both trigger methods run in the same order as an upgrade from version 7. The first
        // creates the delete and update triggers; the second swaps in the delete trigger that
        // leaves dirty alone. upgradeToVersion16, further down, replaces that trigger again with
        // three separate ones.
        createTriggerForVersion8(db);

        createTriggerForVersion9(db);

        // The simple view built here is dropped and rebuilt by upgradeToVersion11, 15 and 19
        // below. The view that remains is the version 19 one, which also counts tasks and skips
        // deleted notes.
        createFoldViews(db);
        //升级数据库为10
        upgradeToVersion10(db, 10);

        //升级数据库为11
        upgradeToVersion11(db, 11);
        //升级数据库为12
        upgradeToVersion12(db, 12);
        //升级timer告警数据表
        HwNotePadLog.info("DatabaseHelper", "createAlertsTablse");
        // The same alerts DDL as case 12 of onUpgrade, but with no try, so an error here
        // propagates out of onCreate. The UNIQUE clause rejects a second alert with the same
        // alarm_time, type, uuid and event_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS alerts ( _id INTEGER PRIMARY KEY , event_id INTEGER NOT NULL ,alarm_time INTEGER NOT NULL , state INTEGER NOT NULL DEFAULT 0 , type INTEGER NOT NULL DEFAULT 0 , creation_time INTEGER NOT NULL DEFAULT 0 , modified_time INTEGER NOT NULL DEFAULT 0 , received_time INTEGER NOT NULL DEFAULT 0 , notify_time INTEGER NOT NULL DEFAULT 0 , latitude INTEGER NOT NULL DEFAULT 0 , longitude INTEGER NOT NULL DEFAULT 0 , radius INTEGER NOT NULL DEFAULT 0 , route_type INTEGER NOT NULL DEFAULT 0 , uuid TEXT , UNIQUE (alarm_time, type, uuid, event_id) ); ");
        //升级数据库为14
        addTodoDefaultTags(db);

        //升级数据库为15
        upgradeToVersion15(db, 15);
        //升级数据库为16
        upgradeToVersion16(db, 16);
        //升级数据库为17
        upgradeToVersion17(db, 17);
        //升级数据库为18
        upgradeToVersion18(db, 18);
        //升级数据库为19
        upgradeToVersion19(db, 19);
        //升级数据库为20
        upgradeToVersion20(db, 20);

        //升级数据库为21
        upgradeToVersion21(db, 21);
        //升级数据库为22
        upgradeToVersion22(db, false, 22);
        //升级数据库为23
        upgradeToVersion23(db, false, 23);
        //升级数据库为24
        upgradeToVersion24(db, 24);
        //创建文件夹
        HwNotePadLog.info("DatabaseHelper", "create folder db table begin");
        // Creates folders_category, seeds the two default folders and links every tag whose type
        // is not 0 to one of them. It runs after insertSystemTags and addTodoDefaultTags, so the
        // tags seeded above get linked too.
        upgradeToVersion26(db, 26);
        HwNotePadLog.info("DatabaseHelper", "create folder db table end");
        // The version 27 step lives in LockedDatabase and receives the application context.
        // Nothing here corresponds to version 28, so a fresh database never runs
        // fixContentTextByHtml.
        LockedDatabase.upgradeToVersion27(db, 27, BaseApplication.getAppContext());
    }

    private void insertSystemTags(SQLiteDatabase db) {
        insertDefaultTag(db, "sys-def-Untagged", "#FFFFFFFF",
                1, "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
        insertDefaultTag(db, "sys-def-work", "#ffff5848",
                2, "18eb4e01$5bfd$42fd$8af5$3a6387aaa7f4");
        insertDefaultTag(db, "sys-def-life", "#ff2ed19f",
                3, "226342d6$bda0$4c9b$87db$aa068e0b9dab");
        insertDefaultTag(db, "sys-def-personal",
                "#ff3ed8ff", 4,
                "3d2ec7d5$c4ae$40bd$a9e2$abe3de3f6b10");
        insertDefaultTag(db, "sys-def-travel",
                "#fffdb126", 5,
                "49c5f8ca$ee1b$4374$ac42$ea16de8817ea");
    }

    /**
     * Row values come from TagData.buildTagValues. The fixed uuid is put afterwards, so it
     * overrides any uuid those values hold. A failed insert (-1), such as a second row with _id 1,
     * is logged and not retried.
     */
    private void insertDefaultTag(SQLiteDatabase db, String tagName, String tagColor, int userOrder, String tagUuid) {
        ContentValues values = TagData.buildTagValues(tagName, tagColor, userOrder);

        // Only the Untagged tag pins its _id to 1. This matches DEFAULT 1 on notes.fold_id, so a
        // note inserted without a fold_id lands in it.
        if (tagName.endsWith("sys-def-Untagged")) {
            values.put("_id", 1L);
        }
        values.put("uuid", tagUuid);

        long rowId = db.insert("folds", null, values);
        if (rowId != -1) {
            HwNotePadLog.debug("DatabaseHelper", "insert success ,id = " + rowId);
        } else {
            HwNotePadLog.error("DatabaseHelper", "insert tag failed for som error occured");
        }
    }

    /**
     * Builds a type 3 tag through TagData with the given order, a fixed uuid and data1 set to "1",
     * the same data1 value updateTagName writes. An insert failure is only logged.
     */
    private void insertTodoTag(SQLiteDatabase db, String tagName, int userOrder, String tagUuid) {
        TagData tagData = new TagData(tagName);
        tagData.setType(3);
        tagData.setUserOrder(userOrder);
        tagData.setUuid(tagUuid);
        tagData.setData1("1");

        long rowId = db.insert("folds", null, tagData.toContentValues());
        if (rowId != -1) {
            HwNotePadLog.info("DatabaseHelper", "insert tag " + tagName + " success ,id = " + rowId);
        } else {
            HwNotePadLog.error("DatabaseHelper", "insert tag " + tagName + " failed for som error occured");
        }
    }

    private void addTodoDefaultTags(SQLiteDatabase db) {
        if (!NotesUtils.checkTodoTagsExists(db, "folds", "_id",
                " type = ?", new String[] {String.valueOf(3)})) {
            HwNotePadLog.info("DatabaseHelper", "add Todo Default tags");
            insertTodoTag(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-shopping"), 6, "d6bb6e6b$a66f$446f$85a8$0e0d635d8052");
            insertTodoTag(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-personal"), 7, "d91be1f5$933b$4638$b742$bd06c36ea684");
            insertTodoTag(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-work"), 8, "a4009dae$a78d$4da5$96d8$81397e57ea53");
        } else {
            // Example: a shopping tag still named sys-def-shopping gets the name
            // TagData.getDefaultTagName returns for the current locale. Its last_update_time,
            // dirty and data1 are refreshed at the same time.
            if (NotesUtils.checkTodoTagsExists(db, "folds", "_id",
                    " name = ?", new String[] {"sys-def-shopping"})) {
                HwNotePadLog.info("DatabaseHelper", "update DEFAULT_TAG_NAME_SHOPPING.");
                updateTagName(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-shopping"), "d6bb6e6b$a66f$446f$85a8$0e0d635d8052");
            }

            if (NotesUtils.checkTodoTagsExists(db, "folds", "_id",
                    " name = ?", new String[] {"sys-def-personal"})) {
                HwNotePadLog.info("DatabaseHelper", "update DEFAULT_TAG_NAME_PERSONAL.");
                updateTagName(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-personal"), "d91be1f5$933b$4638$b742$bd06c36ea684");
            }

            if (NotesUtils.checkTodoTagsExists(db, "folds", "_id",
                    " name = ?", new String[] {"sys-def-work"})) {
                HwNotePadLog.info("DatabaseHelper", "update DEFAULT_TAG_NAME_WORK.");
                updateTagName(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-work"), "a4009dae$a78d$4da5$96d8$81397e57ea53");
            }
        }
    }

    /**
     * Only logs. Overriding replaces SQLiteOpenHelper's default, which throws on a downgrade, so
     * opening with an older build leaves the newer schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HwNotePadLog.info("DatabaseHelper",
                "onDowngrade from " + oldVersion + " to " + newVersion);
    }

    /**
     * Migrates one version per pass: the switch runs the step for targetVersion, and a step
     * advances targetVersion only on success. The loop ends at newVersion, at DATABASE_VERSION, or
     * at the check after the switch. Steps below 13 also set createSuccess on failure; from 13 on,
     * a failure just leaves targetVersion unchanged. SQLiteOpenHelper records newVersion once this
     * returns normally, so steps not reached are not retried on the next open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HwNotePadLog.warn("DatabaseHelper",
                "Upgrading database from version " + oldVersion + " to " + newVersion
                        + ", we'll try our best to retain the old data");
        int targetVersion = oldVersion;
        boolean createSuccess = true;
        while (targetVersion < newVersion && targetVersion < DATABASE_VERSION) {
            HwNotePadLog.warn("DatabaseHelper", "targetVersion = " + targetVersion);
            // Saved so the check after the switch can tell whether this pass moved forward.
            int stepStartVersion = targetVersion;
            boolean ok = false;
            switch (targetVersion) {
                // Version 3 adds remind_id. On failure, notes is dropped and onCreate builds the
                // newest schema; folds survives through CREATE IF NOT EXISTS. The walk then stops
                // because createSuccess is false.
                case 3:
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + 4);
                    try {
                        db.execSQL("ALTER TABLE notes ADD COLUMN remind_id TEXT ");
                        ok = true;
                    } catch (SQLException exception) {
                        HwNotePadLog.error("DatabaseHelper", "onupgrade add fail");
                        db.execSQL("DROP TABLE IF EXISTS notes");
                        onCreate(db);
                    }
                    if (ok) {
                        targetVersion = 4;
                    } else {
                        createSuccess = false;
                    }
                    break;

                // Version 4 adds fold_id and dirty to notes, creates an early folds table without
                // the later columns and inserts the two tags TagRecord builds. This view counts
                // all notes for _id 1, favorites for _id 2 and matching fold_id otherwise. A null
                // db is logged and leaves ok false, so the walk stops; an SQL error drops both
                // tables and runs onCreate.
                case 4:
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + 5);
                    if (db == null) {
                        HwNotePadLog.info("DatabaseHelper",
                                "intent to database upgrade while db is null");
                    } else {
                        try {
                            db.execSQL("ALTER TABLE notes ADD COLUMN fold_id INTEGER;");
                            db.execSQL("ALTER TABLE notes ADD COLUMN dirty INTEGER DEFAULT 0;");
                            db.execSQL("CREATE TABLE IF NOT EXISTS folds (_id INTEGER PRIMARY KEY,name TEXT,sort_key TEXT,create_time INTEGER,last_update_time INTEGER,type INTEGER,uuid TEXT,dirty INTEGER DEFAULT 0);");
                            ContentValues values = TagRecord.createAppTag(BaseApplication.getAppContext());
                            ContentValues valuesFavorite = TagRecord
                                    .createFavoritesTag(BaseApplication.getAppContext());
                            db.insert("folds", null, values);
                            db.insert("folds", null, valuesFavorite);
                            db.execSQL("DROP VIEW IF EXISTS fold_views;");
                            db.execSQL("CREATE VIEW fold_views AS SELECT t1.*, CASE t1._id WHEN 1 THEN (SELECT COUNT(*) FROM notes)WHEN 2 THEN (SELECT COUNT(*) FROM notes WHERE favorite = 1 )ELSE (SELECT COUNT(*) FROM notes t2 WHERE t1._id = t2.fold_id) END  AS number FROM folds t1;");
                            ok = true;
                        } catch (SQLException exception) {
                            HwNotePadLog.error("DatabaseHelper", "updateToVersion5 fail");
                            db.execSQL("DROP TABLE IF EXISTS notes");
                            db.execSQL("DROP TABLE IF EXISTS folds");
                            onCreate(db);
                        }
                    }
                    if (ok) {
                        targetVersion = 5;
                    } else {
                        createSuccess = false;
                    }
                    break;

                // Version 5 adds need_reminded. Notes that already have a non-NULL, non-empty
                // remind_id start at 1; all others take the default 0.
                case 5:
                    HwNotePadLog.debug("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + DATABASE_VERSION);
                    try {
                        db.execSQL("ALTER TABLE notes ADD COLUMN need_reminded INTEGER DEFAULT 0");
                        db.execSQL("UPDATE notes SET need_reminded = 1 WHERE remind_id IS NOT NULL AND remind_id <> \"\"");
                        ok = true;
                    } catch (SQLException exception) {
                        HwNotePadLog.error("DatabaseHelper", "upgrade add or update fail");
                        db.execSQL("DROP TABLE IF EXISTS notes");
                        onCreate(db);
                    }
                    if (ok) {
                        targetVersion = 6;
                    } else {
                        createSuccess = false;
                    }
                    break;

                case 6:
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + DATABASE_VERSION);
                    try {
                        addFoldsAndNotesColumns(db);
                        db.execSQL("delete from folds where type = 0 or type = 1");
                        HwNotePadLog.info("DatabaseHelper", "delete favorite and notepad folds success "
                        );
                        db.execSQL("UPDATE folds SET user_order = 1 where type = 0");
                        HwNotePadLog.info("DatabaseHelper",
                                "update field Notepad user_order to 1");
                        insertSystemTags(db);

                        // Moves every note whose fold_id is 1, empty, NULL or names no folds row
                        // to the Untagged tag's _id. Example: a note with fold_id 42, when no
                        // folds row has _id 42, is moved there too.
                        db.execSQL("UPDATE notes SET fold_id = (select distinct _id from folds where name = 'sys-def-Untagged' limit 1) where _id in (select _id from notes where fold_id = 1 or fold_id = '' or fold_id is null or fold_id not in (select distinct _id from folds));");
                        HwNotePadLog.info("DatabaseHelper", "UPDATE_NOTES_FOR_VERSION7 success," +
                                "sql =UPDATE notes SET fold_id = (select distinct _id from folds where name = 'sys-def-Untagged' limit 1) where _id in (select _id from notes where fold_id = 1 or fold_id = '' or fold_id is null or fold_id not in (select distinct _id from folds));");
                        // Runs after the remap, so each note's tag_id is copied from the tag its
                        // fold_id now names. Inside the subquery, _id resolves to folds and
                        // fold_id to the outer notes row, because folds has no fold_id column.
                        db.execSQL("update notes set tag_id = (select distinct uuid from folds where _id = fold_id limit 1);");
                        HwNotePadLog.info("DatabaseHelper", "SQL_UPDATE_NOTESTAGID_FOR_VERSION7 success" +
                                ",sql =update notes set tag_id = (select distinct uuid from folds where _id = fold_id limit 1);");
                        // Gives tags with no color the same color value that the Untagged tag is
                        // seeded with.
                        db.execSQL("update folds set color = '#FFFFFFFF' where _id in (select _id from folds where color is null or color = '');");
                        HwNotePadLog.info("DatabaseHelper", "update default tag color success");
                        // Reads notes.content, which still exists at this version, to fill
                        // has_todo and first_attach_name. It catches its own exceptions, so a bad
                        // row does not abort this step.
                        updateFirstAttachmentAndTodo(db);
                        db.execSQL("UPDATE notes SET dirty = 1 where dirty <> 1");
                        HwNotePadLog.info("DatabaseHelper", "update notes dirty to 1");
                        db.execSQL("UPDATE folds SET dirty = 1 where dirty <> 1");
                        HwNotePadLog.info("DatabaseHelper", "update tags dirty to 1");
                        // The triggers are created only after all the folds updates above. If they
                        // existed earlier, each of those updates would also rewrite tag_id,
                        // fold_id and dirty on the tag's notes.
                        db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG after delete on folds for each row BEGIN UPDATE notes SET tag_id = (select uuid from folds where name = 'sys-def-Untagged' limit 1),dirty = 1 where tag_id = old.uuid; END");
                        db.execSQL("create trigger TRIGGER_UPDATE_NOTES_AFTER_UPDATE_TAG after update on folds for each row BEGIN UPDATE notes SET tag_id = new.uuid,fold_id=new._id,dirty = case when old._id <> new._id or old.uuid <> new.uuid then 1 else 0 end where tag_id=old.uuid;END");
                        HwNotePadLog.info("DatabaseHelper", "createTriggerForVersion7 success");
                        // Replaces the version 4 view with a plain per-tag count, dropping the
                        // special cases for _id 1 and 2.
                        createFoldViews(db);
                        ok = true;
                    } catch (SQLException exception) {
                        HwNotePadLog.error("DatabaseHelper", "updateToVersion7 fail");
                        db.execSQL("DROP TABLE IF EXISTS notes");
                        db.execSQL("DROP TABLE IF EXISTS folds");
                        onCreate(db);
                    }
                    if (ok) {
                        targetVersion = 7;
                    } else {
                        createSuccess = false;
                    }
                    break;

                // createTriggerForVersion8 catches its own SQL errors, so this step advances to 8
                // even if one of its statements was only logged.
                case 7:
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + DATABASE_VERSION);
                    try {
                        createTriggerForVersion8(db);
                        ok = true;
                    } catch (SQLException exception) {
                        HwNotePadLog.error("DatabaseHelper", "updateToVersion8 fail");
                        db.execSQL("DROP TABLE IF EXISTS notes");
                        db.execSQL("DROP TABLE IF EXISTS folds");
                        onCreate(db);
                    }
                    if (ok) {
                        targetVersion = 8;
                    } else {
                        createSuccess = false;
                    }
                    break;
                // Unlike the earlier steps, a failure here only stops the walk; no table is
                // dropped.
                case 8:
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + DATABASE_VERSION);
                    try {
                        createTriggerForVersion9(db);
                        ok = true;
                    } catch (SQLException exception) {
                        HwNotePadLog.error("DatabaseHelper", "updateToVersion9 fail");
                    }
                    if (ok) {
                        targetVersion = 9;
                    } else {
                        createSuccess = false;
                    }
                    break;
                // Steps 9 to 11 delegate to methods that onCreate also calls. Each returns false
                // on an SQL error, which stops the walk.
                case 9:
                    if (upgradeToVersion10(db, targetVersion)) {
                        targetVersion = 10;
                    } else {
                        createSuccess = false;
                    }
                    break;
                case 10:
                    if (upgradeToVersion11(db, targetVersion)) {
                        targetVersion = 11;
                    } else {
                        createSuccess = false;
                    }
                    break;
                case 11:
                    if (upgradeToVersion12(db, targetVersion)) {
                        targetVersion = 12;
                    } else {
                        createSuccess = false;
                    }
                    break;
                case 12:
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + DATABASE_VERSION);
                    try {
                        HwNotePadLog.info("DatabaseHelper", "createAlertsTablse");
                        db.execSQL("CREATE TABLE IF NOT EXISTS alerts ( _id INTEGER PRIMARY KEY , event_id INTEGER NOT NULL ,alarm_time INTEGER NOT NULL , state INTEGER NOT NULL DEFAULT 0 , type INTEGER NOT NULL DEFAULT 0 , creation_time INTEGER NOT NULL DEFAULT 0 , modified_time INTEGER NOT NULL DEFAULT 0 , received_time INTEGER NOT NULL DEFAULT 0 , notify_time INTEGER NOT NULL DEFAULT 0 , latitude INTEGER NOT NULL DEFAULT 0 , longitude INTEGER NOT NULL DEFAULT 0 , radius INTEGER NOT NULL DEFAULT 0 , route_type INTEGER NOT NULL DEFAULT 0 , uuid TEXT , UNIQUE (alarm_time, type, uuid, event_id) ); ");
                        ok = true;
                    } catch (SQLException exception) {
                        HwNotePadLog.error("DatabaseHelper", "updateToVersion13 fail");
                    }
                    if (ok) {
                        targetVersion = 13;
                    } else {
                        createSuccess = false;
                    }
                    break;
                // From here on, failure paths do not set createSuccess; the check after the switch
                // ends the walk because targetVersion is unchanged. MAX_VALUE placeholders on type
                // 3 tags are fixed first. If addTodoDefaultTags then inserts defaults, they get
                // orders 6 to 8 directly.
                case 13:
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + DATABASE_VERSION);
                    try {
                        fixFoldsMaxValue(db);
                        addTodoDefaultTags(db);
                        ok = true;
                    } catch (SQLiteException exception) {
                        HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                                + " to " + DATABASE_VERSION + " failed ");
                    }
                    if (ok) {
                        targetVersion = 14;
                    }
                    break;
                case 14:
                    if (upgradeToVersion15(db, targetVersion)) {
                        targetVersion = 15;
                    }
                    break;
                case 15:
                    if (upgradeToVersion16(db, targetVersion)) {
                        targetVersion = 16;
                    }
                    break;
                case 16:
                    if (upgradeToVersion17(db, targetVersion)) {
                        targetVersion = 17;
                    }
                    break;
                case 17:
                    if (upgradeToVersion18(db, targetVersion)) {
                        targetVersion = 18;
                    }
                    break;
                case 18:
                    if (upgradeToVersion19(db, targetVersion)) {
                        targetVersion = 19;
                    }
                    break;
                case 19:
                    if (upgradeToVersion20(db, targetVersion)) {
                        targetVersion = 20;
                    }
                    break;
                case 20:
                    if (upgradeToVersion21(db, targetVersion)) {
                        targetVersion = 21;
                    }
                    break;
                // Runs the version 22 migration only when needed. The existence check for the
                // contents table is written inline against sqlite_master, and isContentColumnExist
                // checks notes for its content column.
                case 21:
                    byte[] emptyBytes = NotesUtils.EMPTY_BYTES;
                    boolean isContentTableExist = false;
                    Cursor cursorCount = null;
                    if (db == null || TextUtils.isEmpty("contents")) {
                        HwNotePadLog.error("NotesUtils", " checkTablesExists db == null || TextUtils.isEmpty(table) ");
                    } else {
                        String sql = "SELECT COUNT(*)  FROM sqlite_master where type='table' and name = '"
                                + "contents" + "'";
                        try {
                            cursorCount = db.rawQuery(sql, null);
                            if (cursorCount != null && cursorCount.getCount() != 0) {
                                if ((cursorCount.moveToFirst() ? cursorCount.getInt(0) : 0) > 0) {
                                    isContentTableExist = true;
                                } else {
                                    HwNotePadLog.error("NotesUtils", "contents not exist");
                                }
                            } else {
                                HwNotePadLog.error("NotesUtils", " isContentsTableExist cursor == null || cursor.getCount() == 0 ");
                            }
                        } catch (SQLiteException e) {
                            HwNotePadLog.error("NotesUtils", " checkTablesExists SQLiteException ");
                        } finally {
                            AppUtils.closeQuietly(cursorCount);
                        }
                    }
                    HwNotePadLog.error("DatabaseHelper", " isContentsTableExist"
                            + isContentTableExist);
                    boolean isContentExistInNotesTable = isContentColumnExist(db);
                    HwNotePadLog.error("DatabaseHelper", " isContentExistInNotesTable"
                            + isContentExistInNotesTable);
                    // false only when contents exists and notes lacks content, the state
                    // rebuildNotesTable leaves behind. Example: no contents table gives true and
                    // migrates. A contents table plus a notes table without content gives false,
                    // so the version is bumped with no work.
                    boolean isNeedUpdate = !(isContentTableExist && !isContentExistInNotesTable);
                    HwNotePadLog.error("DatabaseHelper", " isNeedUpdate"
                            + isNeedUpdate);
                    if (isNeedUpdate) {
                        HwNotePadLog.error("DatabaseHelper", "need to update table from 21 to 22 ");
                        // Passing true makes upgradeToVersion22 also move the existing rows.
                        if (upgradeToVersion22(db, true, targetVersion)) {
                            targetVersion = 22;
                        }
                    } else {
                        HwNotePadLog.error("DatabaseHelper",
                                "no need to update table from 21 to 22 ,set targetVersion to 22");
                        targetVersion = 22;
                    }
                    break;
                case 22:
                    if (upgradeToVersion23(db, true, targetVersion)) {
                        targetVersion = 23;
                    }
                    break;
                case 23:
                    if (upgradeToVersion24(db, targetVersion)) {
                        targetVersion = 24;
                    }
                    break;
                case 24:
                    if (upgradeToVersion25(db, targetVersion)) {
                        targetVersion = 25;
                    }
                    break;
                case 25:
                    if (upgradeToVersion26(db, targetVersion)) {
                        targetVersion = 26;
                    }
                    break;
                case 26:
                    if (LockedDatabase.upgradeToVersion27(db, targetVersion, BaseApplication.getAppContext())) {
                        targetVersion = 27;
                    }
                    break;
                // The version 28 step is marked done at once. The content-text repair, followed by
                // UpgradeTo28Task.instance, runs later on a pool thread and may still be running
                // after onUpgrade returns. The task reference is read here, before the work is
                // posted.
                case 27:
                    Runnable task = UpgradeTo28Task.instance;
                    HwNotePadLog.info("DatabaseHelper", "updateToVersion28");
                    if (db == null) {
                        HwNotePadLog.error("DatabaseHelper", "db is null");
                    } else {
                        // Copied into an effectively final local, because the lambda cannot
                        // capture targetVersion, which the loop keeps changing.
                        int currentVersion = targetVersion;
                        // 在后台线程中修复内容文本
                        ThreadPoolManager2.getInstance().execute(() -> {
                            // db is the handle the helper passed to onUpgrade.
                            // fixContentTextByHtml checks that it is still open before using it.
                            fixContentTextByHtml(db, currentVersion, 0);
                            if (task != null) {
                                task.run();
                            }
                        });
                        HwNotePadLog.info("DatabaseHelper", "return updateToVersion28");
                        ok = true;
                    }
                    if (ok) {
                        targetVersion = 28;
                    }
                    break;
                // Reached by any version below 3. notes is renamed, re-created with the version 3
                // columns and refilled row by row through restoreTempNotes, which then drops the
                // temporary table.
                default:
                    // 版本低于3
                    HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                            + " to " + 3);
                    try {
                        db.execSQL("ALTER TABLE notes RENAME TO __temp__notes_");
                        db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY,title TEXT,content TEXT,created INTEGER,modified INTEGER,favorite INTEGER,has_attachment INTEGER,prefix_uuid TEXT);");
                        restoreTempNotes(db);
                        ok = true;
                    } catch (SQLException exception) {
                        HwNotePadLog.error("DatabaseHelper", "onupgrade rename fail");
                        db.execSQL("DROP TABLE IF EXISTS notes");
                        onCreate(db);
                    }
                    if (ok) {
                        targetVersion = 3;
                    } else {
                        createSuccess = false;
                    }
                    break;
            }
            // This runs after every pass, so a failed step, or one that did not advance, ends the
            // whole upgrade at the version reached so far.
            if (!createSuccess || targetVersion == stepStartVersion) {
                break;
            }
        }
        HwNotePadLog.info("DatabaseHelper", "onUpgrade done,version is " + db.getVersion());
    }

    /**
     * Recomputes contents.content_text from contents.html, one window of notes rows per call. Each
     * pass joins notes rows, starting at offset startIndex, to contents by uuid, then calls itself
     * with a start 50 rows further on. Example: startIndex 0 builds LIMIT 0,50, and the next call
     * starts at 50. It stops when the db is closed, when a pass joins no rows, or on an
     * SQLiteException.
     */
    private void fixContentTextByHtml(SQLiteDatabase db, int oldVersion, int startIndex) {
        if (db == null || !db.isOpen()) {
            HwNotePadLog.error("DatabaseHelper", "fixContentTextByHtml -> db is error");
            return;
        }
        Cursor cursor = null;
        int limitEnd = startIndex + 50;
        String limit = startIndex + "," + limitEnd;
        try {
            HwNotePadLog.info("DatabaseHelper", "fixContentTextByHtml, startIndex: " + startIndex);
            String sql = "SELECT uuid, html FROM (SELECT prefix_uuid FROM notes LIMIT " + limit
                    + ") a INNER JOIN contents ON a.prefix_uuid = contents.uuid";
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                HwNotePadLog.error("DatabaseHelper", "updateToVersion28 cursor == null return false");
                return;
            }
            if (cursor.getCount() == 0) {
                HwNotePadLog.info("DatabaseHelper", "count is 0, return true");
                return;
            }
            while (cursor.moveToNext()) {
                if (cursor.getColumnIndex("uuid") != -1 &&
                        cursor.getColumnIndex("html") != -1) {
                    String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                    String html = cursor.getString(cursor.getColumnIndex("html"));
                    // The extracted plain text replaces content_text only when it is non-empty, so
                    // a row whose html yields no text keeps its old text.
                    String contentTextFromHtml = HtmlTextExtractor.extractText(html);
                    if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(contentTextFromHtml)) {
                        HwNotePadLog.error("DatabaseHelper", "uuid or contentTextFromHtml is empty, do nothing");
                        continue;
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("content_text", contentTextFromHtml);
                    db.update("contents", contentValues, "uuid = ? ",
                            new String[] {uuid});
                } else {
                    HwNotePadLog.info("DatabaseHelper", "uuid or html is error, do nothing");
                }
            }
            HwNotePadLog.info("DatabaseHelper", "update to version28 success");
        } catch (SQLiteException e) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + oldVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        // The recursion happens after the finally has closed this pass's cursor, so only one
        // cursor is open at a time. Each window adds one stack frame.
        fixContentTextByHtml(db, oldVersion, limitEnd);
    }

    /**
     * beginDataBaseUpgrade
     *
     * @param db SQLiteDatabase
     */
    private void restoreTempNotes(SQLiteDatabase db) {
        // Reads columns 1 to 4 of the renamed table by position, so the step depends on that
        // table's column order.
        Cursor cursor = db.rawQuery("SELECT * FROM __temp__notes_", new String[0]);
        // With no rows, the cursor is closed and nothing is inserted.
        if (cursor == null || !cursor.moveToFirst()) {
            AppUtils.closeQuietly(cursor);
            HwNotePadLog.info("DatabaseHelper",
                    "beginDataBaseUpgrade: gain null cursor or cursor move to first fail!");
            return;
        }
        do {
            // Each old row is rebuilt through NotesDataCompat, and a null result skips the row.
            // continue inside this do-while still advances, because it jumps to the moveToNext
            // condition.
            NotesDataCompat.NoteSnapshot noteSnapshot = new NotesDataCompat.NoteSnapshot(
                    cursor.getString(2), cursor.getString(1), cursor.getLong(3), cursor.getLong(4));
            ContentValues values = NotesDataCompat.buildContentValues(
                    BaseApplication.getAppContext(), noteSnapshot);
            if (values == null) {
                continue;
            }
            // Removed because the version 3 notes table created just before has no remind_id
            // column; that column is added by the version 3 to 4 step.
            if (values.containsKey("remind_id")) {
                values.remove("remind_id");
            }
            db.insert("notes", null, values);
        } while (cursor.moveToNext());
        AppUtils.closeQuietly(cursor);
        // Dropped only after every row has been inserted.
        db.execSQL("DROP TABLE IF EXISTS __temp__notes_");
    }

    /**
     * Walks notes whose data1 is not null and rebuilds each as NoteData. When the note's first
     * attachment name is a valid file name, it appends an attachment element and writes content,
     * html_content and dirty back, matched by prefix_uuid. A query SQLiteException is logged.
     */
    private void updateFirstAttachNotes(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.query("notes", NoteColumns.getBasicColumns(), "data1 is not null", null, null, null, null);
            if (c != null) {
                Map<String, Integer> noteColumnIndexMap = NoteData.buildColumnIndexMap(c);
                while (c.moveToNext()) {
                    NoteData noteData = new NoteData(c, false, noteColumnIndexMap);
                    String firstAttachmentName = noteData.getFirstAttachName();
                    if (NotesUtils.isValidFileName(firstAttachmentName)) {
                        NotesUtils.appendAttachmentElement(BaseApplication.getAppContext(), noteData);
                        ContentValues values = new ContentValues();
                        values.put("content", noteData.getSourceUrl());
                        values.put("html_content", noteData.getHtmlContent());
                        // Boolean.TRUE is bound to SQLite as the integer 1.
                        values.put("dirty", Boolean.TRUE);
                        db.update("notes", values, "prefix_uuid = ?", new String[]{String.valueOf(noteData.getPrefixUuid())});
                    }
                }
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            AppUtils.closeQuietly(c);
        }
    }

    /**
     * For every tasks_table row, looks up the folds row whose _id equals categories_id and writes
     * its uuid as tag_uuid, with dirty 1, to all tasks sharing that notes_id. Tasks whose category
     * has no tag, or has an empty uuid, are left unchanged. The inner try keeps one failed lookup
     * from ending the walk, and its finally closes each tag cursor before the next lookup.
     */
    private void setTagUuidByCategoriesId(SQLiteDatabase db) {
        Cursor cursor = null;
        Cursor tagCursor = null;
        try {
            HwNotePadLog.info("DatabaseHelper", "setTagUuidByCategoriesId");
            cursor = db.query("tasks_table", new String[] {"categories_id", "notes_id"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int categoriesId = cursor.getInt(0);
                    HwNotePadLog.info("DatabaseHelper", "foldId = " + categoriesId);
                    try {
                        tagCursor = db.query("folds", new String[] {"uuid"}, "_id = ? ", new String[] {String.valueOf(categoriesId)}, null, null, null);
                        if (tagCursor != null && tagCursor.moveToFirst() && !TextUtils.isEmpty(tagCursor.getString(0))) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("tag_uuid", tagCursor.getString(0));
                            contentValues.put("dirty", 1);
                            db.update("tasks_table", contentValues, "notes_id = ?", new String[] {cursor.getString(1)});
                        }
                    } catch (SQLiteException e) {
                        HwNotePadLog.error("DatabaseHelper", "query fold occur SQLiteException ");
                    } finally {
                        AppUtils.closeQuietly(tagCursor);
                    }
                }
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error("DatabaseHelper", " SQLiteException ");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * Drops and re-creates fold_views with one count per tag: the notes whose fold_id equals that
     * tag's _id.
     */
    private void createFoldViews(SQLiteDatabase db) {
        db.execSQL("drop view if exists fold_views");
        db.execSQL("CREATE VIEW fold_views AS SELECT *,(SELECT count(*) from notes WHERE notes.fold_id = folds._id) AS number FROM folds;");
        HwNotePadLog.info("DatabaseHelper", "update fold_views success");
    }

    /**
     * Get readable database
     *
     * @return SQLiteDatabase
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Both getters return super.getWritableDatabase(), so a read request also opens the
        // database for writing and runs any pending onCreate or onUpgrade. Each call then
        // reapplies file permissions to the database path through FileUtils.
        HwNotePadLog.info("DatabaseHelper", "getReadableDatabase");
        Context context = BaseApplication.getAppContext();
        SQLiteDatabase db = super.getWritableDatabase();
        FileUtils.setFilePermission(db.getPath(), context);
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        HwNotePadLog.info("DatabaseHelper", "getWritableDatabase");
        SQLiteDatabase database = super.getWritableDatabase();
        Context context = BaseApplication.getAppContext();
        FileUtils.setFilePermission(database.getPath(), context);
        return database;
    }

    /**
     * Renames the tag with the given uuid and marks it changed: last_update_time becomes now,
     * dirty 1 and data1 "1", as in insertTodoTag. If no row has that uuid, nothing changes and
     * nothing is reported.
     */
    private void updateTagName(SQLiteDatabase db, String tagName, String uuid) {
        ContentValues values = new ContentValues();
        values.put("name", tagName);
        values.put("last_update_time", System.currentTimeMillis());
        values.put("dirty", 1);
        values.put("data1", "1");
        db.update("folds", values, "uuid = ? ", new String[] {uuid});
    }

    /**
     * Sets color on every folds row with the given type and name, one update per _id. A query
     * error is logged and ends the remaining updates.
     */
    private void updateTagColor(SQLiteDatabase db, String tagName, int tagType, String color) {
        Cursor c = null;
        try {
            c = db.query("folds", null, "type = ? AND name = ? ", new String[] {String.valueOf(tagType), tagName}, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long rowId = c.getInt(c.getColumnIndex("_id"));
                    ContentValues values = new ContentValues();
                    values.put("color", color);
                    db.update("folds", values, "_id = ? ", new String[] {String.valueOf(rowId)});
                }
            }
        } catch (SQLiteException e) {
            HwNotePadLog.error("DatabaseHelper", "updateTodoTag SQLiteException");
        } finally {
            AppUtils.closeQuietly(c);
        }
    }

    /**
     * Returns the file name of the first attachment element in a content string. Elements are
     * split on the fixed separator; String.split takes a regex, but these characters have no regex
     * meaning. The first element that starts with the attachment type name and is longer than that
     * name plus "|" gives a path, which is cut after its last '/'. Example: a path of
     * /data/files/pic.png gives pic.png. A path with no '/' is returned whole, since lastIndexOf
     * gives -1. Returns null when no element qualifies.
     */
    private String getFirstAttachmentName(String content) {
        String[] elements = content.split("<>><><<<");
        if (elements.length == 0) {
            return null;
        }
        for (int i = 0; i < elements.length; i++) {
            String element = elements[i];
            if (element != null && element.startsWith(NoteElement.Type.Attachment.toString())) {
                int index = (NoteElement.Type.Attachment.toString() + "|").length();
                if (element.length() > index) {
                    element = element.substring(index);
                    return element.substring(element.lastIndexOf('/') + 1);
                }
            }
        }
        return null;
    }

    /**
     * Tells whether notes still has its content column; rebuildNotesTable and onCreate both leave
     * notes without one.
     */
    private boolean isContentColumnExist(SQLiteDatabase db) {
        boolean isContentExist = NotesUtils.isColumnExists(db, "notes", "content");
        HwNotePadLog.info("DatabaseHelper", " isContentExistInNoteTable "
                + isContentExist);
        return isContentExist;
    }

    /**
     * Scans every note's content. A bullet element marker sets has_todo to "1", and an attachment
     * element marker stores the first attachment name. Rows with empty content or nothing to set
     * are skipped, and the number of rows updated exactly once is logged. Any exception is logged
     * and ends the scan, keeping the rows already done.
     */
    private void updateFirstAttachmentAndTodo(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT _id, content FROM notes", new String[0]);
        if (cursor == null || !cursor.moveToFirst()) {
            AppUtils.closeQuietly(cursor);
            HwNotePadLog.info("DatabaseHelper",
                    "beginDataBaseUpgrade: gain null cursor or cursor move to first fail!");
            return;
        }
        int cnt = 0;
        try {
            do {
                int row = cursor.getInt(0);
                String content = cursor.getString(1);
                if (TextUtils.isEmpty(content)) {
                    HwNotePadLog.info("DatabaseHelper", "row " + row + " is empty");
                    // continue inside this do-while moves on through the moveToNext condition, so
                    // the scan proceeds to the next row.
                    continue;
                } else {
                    ContentValues values = new ContentValues();
                    if (content.contains(NoteElement.Type.Bullet.toString() + "|")) {
                        values.put("has_todo", "1");
                    }
                    if (content.contains(NoteElement.Type.Attachment.toString() + "|")) {
                        String firstAttachstr = getFirstAttachmentName(content);
                        if (firstAttachstr != null) {
                            values.put("first_attach_name", firstAttachstr);
                        }
                    }
                    if (values.size() == 0) {
                        HwNotePadLog.info("DatabaseHelper", "no values need to update!");
                    } else {
                        int affectedRows = db.update("notes", values, "_id = ? ",
                                new String[] {"" + row});
                        if (affectedRows == 1) {
                            cnt++;
                            HwNotePadLog.info("DatabaseHelper",
                                    "update firstAttachmentName and has_todo field success");
                        } else {
                            HwNotePadLog.warn("DatabaseHelper", "update affected rows = "
                                    + affectedRows + " means something error occured!");
                        }
                    }
                }
            } while (cursor.moveToNext());
            HwNotePadLog.info("DatabaseHelper",
                    "update firstAttachmentName and has_todo field count = " + cnt);
        } catch (RuntimeException e) {
            HwNotePadLog.error("DatabaseHelper", "An RuntimeException occurred while updating the data.");
        } catch (Exception e) {
            HwNotePadLog.error("DatabaseHelper", "cursor update exception.");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }

    /**
     * 更新表结构
     *
     * @param db SQLiteDatabase
     */
    private void updateHtmlColumn(SQLiteDatabase db) {
        // Fills empty html_content in notes by converting the legacy content text, 80 rows per
        // pass, recursing until none is left. Returns without doing anything when notes has no
        // content column.
        HwNotePadLog.info("DatabaseHelper", " updateHtmlColumn ");
        if (!isContentColumnExist(db)) {
            HwNotePadLog.error("DatabaseHelper", " content is not exist in noteable , do not updateHtmlContent ");
            return;
        }
        Cursor cursor = null;
        try {
            // "0,80" is the LIMIT clause, so each pass takes up to 80 rows. Every processed row
            // gets non-empty html, through the fallback below if needed, so the matching set
            // shrinks each pass and the recursion ends. Example: 200 empty rows take passes of 80,
            // 80 and 40, then an empty pass returns.
            cursor = db.query("notes", new String[]{"content", "_id"}, "html_content = '' OR html_content  IS NULL ", null, null, null, null, "0,80");
            if (cursor == null || cursor.getCount() == 0) {
                HwNotePadLog.info("DatabaseHelper", "SQL_UPDATE_EMPTY_HTML_NOTES_TO_CONTENT success!!");
                return;
            }
            while (cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                String content = cursor.getString(0);
                long rowId = cursor.getLong(1);
                String htmlContent = RemoteDataConvertUtils.convertToHtml(content);
                if (TextUtils.isEmpty(htmlContent)) {
                    // Fixed fallback markup for when conversion yields nothing, so the row still
                    // leaves the empty-html set.
                    htmlContent = "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>";
                }
                contentValues.put("html_content", htmlContent);
                int count = db.update("notes", contentValues, "_id = ? ", new String[] {String.valueOf(rowId)});
                HwNotePadLog.info("DatabaseHelper", "update html result " + count);
            }
        } catch (SQLException e) {
            HwNotePadLog.error("DatabaseHelper", "updateHtmlColumn SQLException");
            return;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        updateHtmlColumn(db);
    }

    /**
     * Rebuilds notes without its legacy columns and without task rows. The table is renamed,
     * re-created from SQL_CREATE_TABLE_NOTES and filled with the listed columns for notes whose
     * prefix_uuid is no task's notes_id; then the copy is dropped. Columns not in the list, such
     * as content and html_content, are not carried over. Every listed column must exist in the old
     * table, or the insert throws.
     */
    private void rebuildNotesTable(SQLiteDatabase db) {
        HwNotePadLog.info("DatabaseHelper", "updateNotesTableStruct!");
        db.execSQL("ALTER TABLE notes RENAME TO _notes_tmp");
        db.execSQL(SQL_CREATE_TABLE_NOTES);
        StringBuilder projectionBuilder = new StringBuilder();
        projectionBuilder.append("_id");
        projectionBuilder.append(',');
        projectionBuilder.append("title");
        projectionBuilder.append(',');
        projectionBuilder.append("created");
        projectionBuilder.append(',');
        projectionBuilder.append("modified");
        projectionBuilder.append(',');
        projectionBuilder.append("favorite");
        projectionBuilder.append(',');
        projectionBuilder.append("has_attachment");
        projectionBuilder.append(',');
        projectionBuilder.append("prefix_uuid");
        projectionBuilder.append(',');
        projectionBuilder.append("fold_id");
        projectionBuilder.append(',');
        projectionBuilder.append("tag_id");
        projectionBuilder.append(',');
        projectionBuilder.append("dirty");
        projectionBuilder.append(',');
        projectionBuilder.append("has_todo");
        projectionBuilder.append(',');
        projectionBuilder.append("unstructure");
        projectionBuilder.append(',');
        projectionBuilder.append("first_attach_name");
        projectionBuilder.append(',');
        projectionBuilder.append("delete_flag");
        projectionBuilder.append(',');
        projectionBuilder.append("extend_fields");
        projectionBuilder.append(',');
        projectionBuilder.append("guid");
        projectionBuilder.append(',');
        projectionBuilder.append("unstruct_uuid");
        projectionBuilder.append(',');
        projectionBuilder.append("data1");
        projectionBuilder.append(',');
        projectionBuilder.append("data2");
        projectionBuilder.append(',');
        projectionBuilder.append("data3");
        projectionBuilder.append(',');
        projectionBuilder.append("data4");
        projectionBuilder.append(',');
        projectionBuilder.append("data5");
        projectionBuilder.append(',');
        projectionBuilder.append("data6");
        projectionBuilder.append(',');
        projectionBuilder.append("data7");
        projectionBuilder.append(',');
        projectionBuilder.append("data8");
        projectionBuilder.append(',');
        projectionBuilder.append("data9");
        projectionBuilder.append(',');
        projectionBuilder.append("data10");
        String columns = projectionBuilder.toString();
        // Runs inside upgradeToVersion22's transaction. The rows left out here already have their
        // text in contents with type 1, written by the statements before.
        db.execSQL("insert into " + "notes" + " (" + columns + ")" + " select " + projectionBuilder.toString()
                + " from "
                + "_notes_tmp" + " where prefix_uuid NOT IN ( select notes_id from tasks_table)");
        db.execSQL("DROP TABLE if EXISTS _notes_tmp");
    }

    /**
     * Creates tasks_table. IF NOT EXISTS makes a repeat run harmless, so only a real SQL error
     * gives false.
     */
    private boolean upgradeToVersion10(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + DATABASE_VERSION);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS tasks_table(_id INTEGER PRIMARY KEY,body TEXT ,body_size INTEGER ,body_truncated INTEGER ,categories_id INTEGER ,complete INTEGER ,date_completed LONG ,due_date LONG ,importance INTEGER ,ordina_date LONG ,recurrence_id INTEGER ,regenerate INTEGER ,reminder_id TEXT ,sensitivity INTEGER ,start_date LONG ,subject TEXT ,sub_ordinal_date TEXT ,utc_due_date LONG ,utc_start_date LONG ,notes_id TEXT ,parent_id INTEGER ,audio_url TEXT ,custom_order INTEGER ,html_content TEXT ,description TEXT ,reminder_type INTEGER ,reminder_data TEXT ,data1 TEXT ,data2 TEXT ,data3 TEXT ,data4 TEXT ,data5 TEXT);");
            HwNotePadLog.info("DatabaseHelper", "updateToVersion10  success.");
            return true;
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion10 fail");
            return false;
        }
    }

    /**
     * Adds three tasks_table columns, each only if absent, then rebuilds fold_views so a tag's
     * count leaves out notes whose prefix_uuid appears in tasks_table.notes_id.
     */
    private boolean upgradeToVersion11(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + DATABASE_VERSION);
        try {
            // tasks表增加字段后重新生成视图
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "dirty", "INTEGER", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "guid", "TEXT", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "modifiedtime", "LONG", null);
            HwNotePadLog.info("DatabaseHelper", "alter tasks_table folds success added 3 new fields");

            db.execSQL("drop view if exists fold_views");
            db.execSQL("CREATE VIEW fold_views AS SELECT *,(SELECT count(*) from notes WHERE notes.fold_id = folds._id AND notes.prefix_uuid NOT IN(SELECT notes_id from tasks_table)) AS number FROM folds;");
            HwNotePadLog.info("DatabaseHelper", "update fold_views success");
            return true;
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion11 fail");
            return false;
        }
    }

    /**
     * Adds the version 12 tasks_table columns, each only if absent, so the step can be repeated.
     */
    private boolean upgradeToVersion12(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + DATABASE_VERSION);

        try {
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "unstructuuid", "TEXT", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "unstructdata", "TEXT", null);
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "reminder_time", "LONG", null);
            HwNotePadLog.info("DatabaseHelper", "alter tasks_table folds success added 3 new fields");
            return true;
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion12 fail");
            return false;
        }
    }

    /**
     * Adds tag_uuid to tasks_table and fills it from categories_id; the filler must run after the
     * column exists. It then rebuilds fold_views with a second per-tag count, TaskNumber. Only
     * SQLiteException is caught.
     */
    private boolean upgradeToVersion15(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + 28);
        try {
            NotesUtils.addColumnIfAbsent(db, "tasks_table", "tag_uuid", "TEXT", null);
            setTagUuidByCategoriesId(db);
            db.execSQL("drop view if exists fold_views");
            db.execSQL("CREATE VIEW IF NOT EXISTS fold_views AS SELECT *, (SELECT count(*) from notes WHERE notes.fold_id = folds._id AND notes.prefix_uuid NOT IN(SELECT notes_id from tasks_table)) as number, (SELECT count(*) from tasks_table WHERE tasks_table.categories_id = folds._id) AS TaskNumber FROM folds;");
            HwNotePadLog.info("DatabaseHelper", "alter tasks_table" +
                    " folds success added new field tag_uuid and create fold_views");
            return true;
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                    + " to " + 28 + " failed ");
            return false;
        }
    }

    /**
     * Replaces the single delete trigger with three. Notes that referenced the deleted tag's uuid
     * move to Untagged's uuid, and notes whose fold_id was its _id move to Untagged's _id. Its
     * tasks get categories_id '0'. None of the three touches dirty.
     */
    private boolean upgradeToVersion16(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + DATABASE_VERSION);
        try {
            db.execSQL("DROP TRIGGER IF EXISTS TRIGGER_UPDATE_NOTES_AFTER_DELETE_TAG");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS TRIGGER_UPDATE_NOTES_UUID_AFTER_DELETE_TAG AFTER DELETE ON folds for each row BEGIN UPDATE notes SET tag_id = (SELECT uuid FROM folds WHERE name = 'sys-def-Untagged' LIMIT 1) WHERE tag_id = old.uuid; END");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS TRIGGER_UPDATE_NOTES_FOLDERID_AFTER_DELETE_TAG AFTER DELETE ON folds for each row BEGIN UPDATE notes SET fold_id = (SELECT _id FROM folds WHERE name = 'sys-def-Untagged' LIMIT 1) WHERE fold_id = old._id; END");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS TRIGGER_UPDATE_TASKS_FOLDERID_AFTER_DELETE_TAG AFTER DELETE ON folds for each row BEGIN UPDATE tasks_table SET categories_id = '0' WHERE categories_id = old._id; END");
            HwNotePadLog.info("DatabaseHelper", "updateToVersion16 recreate tags tragger of notes and tasks");
            return true;
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
    }

    private boolean upgradeToVersion17(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + DATABASE_VERSION);
        try {
            addTodoDefaultTags(db);
            updateFirstAttachNotes(db);
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
        return true;
    }

    private void updateDefaultTagColors(SQLiteDatabase db) {
        updateTagColor(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-shopping"), 3, NotesUtils.normalizeColor("#FFBF00"));
        updateTagColor(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-personal"), 3, NotesUtils.normalizeColor("#00AAEE"));
        updateTagColor(db, TagData.getDefaultTagName(BaseApplication.getAppContext(), "sys-def-work"), 3, NotesUtils.normalizeColor("#FA2A2D"));
    }

    private boolean upgradeToVersion18(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + DATABASE_VERSION);
        try {
            updateDefaultTagColors(db);
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
        return true;
    }

    /**
     * Rebuilds fold_views so both counts skip notes whose delete_flag is not 0. TaskNumber counts
     * only tasks joined to such a note through notes_id.
     */
    private boolean upgradeToVersion19(SQLiteDatabase db, int targetVersion) {
        try {
            HwNotePadLog.info("DatabaseHelper", "updateToVersion19");
            db.execSQL("drop view if exists fold_views");
            db.execSQL("CREATE VIEW fold_views AS SELECT *, (SELECT count(*) from notes WHERE notes.fold_id = folds._id AND notes.prefix_uuid NOT IN(SELECT notes_id from tasks_table) AND notes.delete_flag = 0) as number, (SELECT count(*) from tasks_table , notes WHERE tasks_table.categories_id = folds._id AND tasks_table.notes_id = notes.prefix_uuid AND notes.delete_flag = 0) AS TaskNumber FROM folds;");
            HwNotePadLog.info("DatabaseHelper", "update fold_views success");
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
        return true;
    }

    /**
     * Adds a folds update trigger for tasks that mirrors the notes one: tasks follow the tag's new
     * uuid and _id, and dirty becomes 1 only when either of them changed.
     */
    private boolean upgradeToVersion20(SQLiteDatabase db, int targetVersion) {
        try {
            HwNotePadLog.info("DatabaseHelper", "updateToVersion20");
            db.execSQL("create trigger if not exists TRIGGER_UPDATE_TASKS_UUID_AFTER_UPDATE_TAG after update on folds for each row BEGIN UPDATE tasks_table SET tag_uuid = new.uuid,categories_id = new._id,dirty = case when old._id <> new._id or old.uuid <> new.uuid then 1 else dirty end where tag_uuid=old.uuid;END");
            HwNotePadLog.info("DatabaseHelper", "update to version20 success");
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
        return true;
    }

    /**
     * Creates attachment_table and a trigger that deletes a note's attachments, matched by
     * note_uuid to prefix_uuid, when the note row is deleted.
     */
    private boolean upgradeToVersion21(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "Upgrading database from " + targetVersion
                + " to " + DATABASE_VERSION);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS attachment_table (_id INTEGER PRIMARY KEY,note_uuid TEXT,attachment_type INTEGER,is_delete INTEGER DEFAULT 0,modified_time INTEGER,create_time INTEGER,dirty INTEGER DEFAULT 1,guid TEXT,unstructured TEXT,unstruct_uuid TEXT,file_path TEXT,attachment_details TEXT,attachment_uuid TEXT,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,data10 TEXT);");
            db.execSQL("create trigger if not exists TRIGGERNAME_DELETE_ATTACHMENT_AFTER_DELETE_NOTE after delete on notes for each row BEGIN delete from attachment_table where note_uuid  = old.prefix_uuid; END");
            HwNotePadLog.info("DatabaseHelper", "createTriggerForVersion21 success");
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
        return true;
    }

    /**
     * Each column is added only if absent; both delete columns default to 0.
     */
    private void addTaskDeleteColumns(SQLiteDatabase db) {
        NotesUtils.addColumnIfAbsent(db, "tasks_table", "delete_flag", "INTEGER", "0");
        NotesUtils.addColumnIfAbsent(db, "tasks_table", "delete_time", "INTEGER", "0");
        NotesUtils.addColumnIfAbsent(db, "tasks_table", "vir_note_guid", "TEXT", null);
        NotesUtils.addColumnIfAbsent(db, "tasks_table", "vir_note_unstruct_uuid", "TEXT", null);
    }

    /**
     * Introduces contents, which holds the text and html of notes (type 0) and tasks (type 1). It
     * also adds the task delete columns and the two views. Everything runs in one transaction, so
     * any SQLException or RuntimeException ends it without setTransactionSuccessful, rolling this
     * step back, and returns false.
     */
    private boolean upgradeToVersion22(SQLiteDatabase db, boolean updateNote, int targetVersion) {
        HwNotePadLog.info("DatabaseHelper", "updateToVersion22");
        try {
            db.beginTransaction();

            db.execSQL("CREATE TABLE IF NOT EXISTS contents (_id INTEGER PRIMARY KEY,uuid TEXT,content_text TEXT,html TEXT,type INTEGER DEFAULT '0',content_data1 TEXT,content_data2 TEXT,content_data3 TEXT,content_data4 TEXT,content_data5 TEXT);");
            // Deleting a contents row removes the notes row with the same uuid; the tasks trigger
            // created below does the same for tasks_table by notes_id.
            db.execSQL("create TRIGGER  if not exists delete_note_content_row AFTER DELETE ON contents for each row  BEGIN DELETE from notes WHERE prefix_uuid=old.uuid;END");
            HwNotePadLog.info("DatabaseHelper", "create SQL_CREATE_TABLE_CONTENTS success");

            addTaskDeleteColumns(db);
            db.execSQL("create TRIGGER if not exists delete_task_content_row AFTER DELETE ON contents for each row  BEGIN DELETE from tasks_table WHERE notes_id=old.uuid;END");
            db.execSQL("drop view if exists notes_view");
            db.execSQL("drop view if exists tasks_view");

            // notes_view left-joins type 0 contents, so a note without a contents row still
            // appears, with NULL text. tasks_view is an inner join on type 1, so a task appears
            // only when its contents row exists. It also reports modifiedtime as modified and an
            // empty first_attach_name.
            db.execSQL("CREATE VIEW IF NOT EXISTS notes_view AS SELECT notes._id, contents.[_id] AS glbl_srch_id ,title, created, modified, favorite, has_attachment, prefix_uuid, has_todo, fold_id, tag_id,dirty, unstructure, first_attach_name, delete_flag, extend_fields, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, tag_id, guid, unstruct_uuid, content_text, html, content_data1, content_data2, content_data3, content_data4, content_data5 ,uuid,type FROM notes LEFT JOIN  contents ON contents.uuid = notes.prefix_uuid and contents.type=0");
            db.execSQL("CREATE VIEW IF NOT EXISTS tasks_view AS SELECT tasks_table._id, contents.[_id] AS glbl_srch_id ,body,body_size,body_truncated,subject,categories_id,date_completed,due_date,recurrence_id,regenerate,sensitivity,start_date,complete,importance,ordina_date,reminder_id,notes_id,audio_url,sub_ordinal_date,utc_due_date,utc_start_date,parent_id,custom_order,html_content,description,reminder_type,reminder_data,unstructdata,data1,data2,data3,data4,data5,dirty,guid,modifiedtime AS modified,modifiedtime,unstructuuid,reminder_time,tag_uuid,delete_flag,delete_time,vir_note_guid,vir_note_unstruct_uuid ,content_text,content_data1, content_data2, content_data3, content_data4, content_data5,uuid,type,(\"\") As first_attach_name from tasks_table,contents where tasks_table.notes_id = contents.uuid and contents.type=1");

            HwNotePadLog.info("DatabaseHelper", "addColumn COLUMN_NAME_DELETE_FLAG,COLUMN_NAME_DELETE_TIME: success.");

            // Order in this branch: task delete state is copied from the backing note (data4
            // becomes delete_time), then empty html is filled. Next, every note gets a contents
            // row with the same _id, content_text from title and html from html_content, and the
            // rows backing tasks are retyped to 1. notes is rebuilt last, because the earlier
            // statements still read its content, html_content and task rows.
            if (updateNote) {
                // 直接调用onCreate时不迁移老版本数据
                db.execSQL("update tasks_table set delete_flag = (select delete_flag from notes where tasks_table.notes_id=notes.prefix_uuid),delete_time = (select data4 from notes where tasks_table.notes_id=notes.prefix_uuid),vir_note_guid = (select guid from notes where tasks_table.notes_id=notes.prefix_uuid),vir_note_unstruct_uuid = (select unstruct_uuid from notes where tasks_table.notes_id=notes.prefix_uuid);");
                HwNotePadLog.info("DatabaseHelper", "SQL_COPY_DELETE_FLAG: success");

                // fill empty html content
                updateHtmlColumn(db);

                // insert content from notes
                db.execSQL("insert into contents  ( _id,uuid,content_text,html,type) select _id,prefix_uuid,title,html_content,(0) from notes;");
                HwNotePadLog.info("DatabaseHelper", "SQL_INSERT_CONTENT_FROM_NOTES success!!");

                // update task content
                db.execSQL("update contents set type=1 where uuid in (select notes_id from tasks_table);");
                HwNotePadLog.info("DatabaseHelper", "SQL_UPDATE_TASK_CONTENT_TYPE success!!");

                // move task out of notes
                rebuildNotesTable(db);
            }
            // Marked successful only after every statement has run; the endTransaction in finally
            // then commits.
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion22 Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        } catch (RuntimeException e) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion22 setTransactionSuccessful exception");
            return false;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Creates indexes on the uuid columns that the views and triggers join on. For upgrades only,
     * it then asks NotesDataHelper to move attachment files. Everything runs in one transaction,
     * which a RuntimeException from the file move also rolls back.
     */
    private boolean upgradeToVersion23(SQLiteDatabase db, boolean updateNote, int targetVersion) {
        try {
            HwNotePadLog.info("DatabaseHelper", "updateToVersion23");
            db.beginTransaction();
            db.execSQL("create index if not exists index_note on notes( prefix_uuid);");
            db.execSQL("create index if not exists index_task on tasks_table(notes_id);");
            db.execSQL("create index if not exists index_content on contents(uuid);");
            if (updateNote) {
                NotesDataHelper.getInstance(BaseApplication.getAppContext()).moveAttachementFiles();
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException exception) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion23 Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        } catch (RuntimeException e) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion23 setTransactionSuccessful exception");
            return false;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Adds a trigger that deletes a contents row's attachments, matching note_uuid to its uuid.
     */
    private boolean upgradeToVersion24(SQLiteDatabase db, int targetVersion) {
        try {
            HwNotePadLog.info("DatabaseHelper", "updateToVersion24");
            db.execSQL("create TRIGGER if not exists delete_attachment_content_row AFTER DELETE ON contents for each row BEGIN DELETE from attachment_table WHERE note_uuid  = old.uuid; END");
            HwNotePadLog.info("DatabaseHelper", "update to version24 success");
        } catch (SQLiteException exception) {
            HwNotePadLog.error("DatabaseHelper", "updateToVersion24" + " Upgrading database from " + targetVersion
                    + " to " + DATABASE_VERSION + " failed ");
            return false;
        }
        return true;
    }

    /**
     * Fills empty contents.html by converting content_text, 80 rows per pass, recursing until no
     * row has empty html. If either column is missing, the step is skipped and reports success.
     * Text lacking the "Text|" prefix gets it first. Example: "buy milk" is converted as "Text|buy
     * milk", and a NULL becomes "Text|".
     */
    private boolean upgradeToVersion25(SQLiteDatabase db, int targetVersion) {
        Cursor c = null;
        if (NotesUtils.isColumnExists(db, "contents", "content_text") &&
                NotesUtils.isColumnExists(db, "contents", "html")) {
            try {
                HwNotePadLog.info("DatabaseHelper", "updateToVersion25");
                c = db.query("contents", new String[] {"content_text", "_id"},
                        "html = '' OR html  IS NULL ", null, null, null, null, "0,80");
                if (c == null || c.getCount() == 0) {
                    HwNotePadLog.info("DatabaseHelper", "update to version25 success");
                    return true;
                }
                while (c.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    String paragraph = c.getString(0);
                    long rowId = c.getLong(1);
                    if (paragraph == null) {
                        paragraph = "";
                    }
                    if (!paragraph.startsWith("Text|")) {
                        paragraph = "Text|" + paragraph;
                    }
                    String html = RemoteDataConvertUtils.convertToHtml(paragraph);
                    if (TextUtils.isEmpty(html)) {
                        html = "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>";
                    }
                    contentValues.put("html", html);
                    int count = db.update("contents", contentValues, "_id = ? ", new String[] {String.valueOf(rowId)});
                    HwNotePadLog.info("DatabaseHelper", "update html result " + count);
                }
            } catch (SQLiteException exception) {
                HwNotePadLog.error("DatabaseHelper", "Upgrading database from " + targetVersion
                        + " to " + DATABASE_VERSION + " failed ");
                return false;
            } finally {
                AppUtils.closeQuietly(c);
            }
            // Each pass leaves its rows with non-empty html, so the next pass picks up the
            // following rows. The recursion ends on an empty pass, returning true, or on an
            // exception, returning false.
            return upgradeToVersion25(db, targetVersion);
        } else {
            HwNotePadLog.error("DatabaseHelper", "content_text OR html not exist in contents , skip version 25 upgrade");
            return true;
        }
    }

    private boolean upgradeToVersion26(SQLiteDatabase db, int targetVersion) {
        HwNotePadLog.info("FolderManager", "update to version 26 begin");
        if (Objects.isNull(db)) {
            HwNotePadLog.error("FolderManager", "paramter db is null");
            return false;
        } else {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS folders_category (_id INTEGER PRIMARY KEY,uuid TEXT,name TEXT,source INTEGER DEFAULT 0,category INTEGER DEFAULT 0,type TEXT,dirty INTEGER DEFAULT 1,delete_flag INTEGER DEFAULT 0,modified INTEGER,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,data10 TEXT);");
            } catch (SQLiteException exception) {
                HwNotePadLog.error("FolderManager", "Upgrading database from " + targetVersion + " to " + DATABASE_VERSION + " failed ");
                return false;
            }

            // 插入默认文件夹
            HwNotePadLog.info("FolderManager", "insert default folder begin");
            ContentValues values = new ContentValues();
            values.put("uuid", "5546611e$451b$4836$9100$171972052566");
            values.put("name", "sys-def-My_notes");
            values.put("source", 0);
            values.put("category", 2);
            values.put("dirty", 1);
            values.put("delete_flag", 0);
            final long modifiedTime = System.currentTimeMillis();
            values.put("modified", modifiedTime);

            // 插入默认文件夹
            boolean isSuccess = false;
            long rowId = db.insert("folders_category", null, values);
            if (rowId != -1) {
                HwNotePadLog.info("FolderManager", "insert success ,id = " + rowId);
                // The second row sets only uuid, name, category and modified. source, dirty and
                // delete_flag come from the column defaults 0, 1 and 0, the same values the first
                // row sets explicitly.
                values = new ContentValues();
                values.put("uuid", "5546611e$451b$4836$9100$171972052567");
                values.put("name", "sys-def-My_todos");
                values.put("category", 3);
                values.put("modified", modifiedTime);
                rowId = db.insert("folders_category", null, values);
                if (rowId != -1) {
                    HwNotePadLog.info("FolderManager", "insert success ,id = " + rowId);
                    // Runs only after both folder rows exist, since each tag is linked by uuid to
                    // one of them.
                    updateTagExtendField(db, System.currentTimeMillis());
                    HwNotePadLog.info("FolderManager", "insert default folder end");
                    isSuccess = true;
                } else {
                    HwNotePadLog.error("FolderManager", "insert folder failed for some error occured");
                }
            } else {
                HwNotePadLog.error("FolderManager", "insert folder failed for some error occured");
            }
            if (isSuccess) {
                HwNotePadLog.info("FolderManager", "updateToVersion26 end");
                return true;
            } else {
                HwNotePadLog.error("FolderManager", "create default folder fail");
                return false;
            }
        }
    }

    /**
     * updateTagExtendField
     *
     * @param db db
     * @param time association time
     */
    private static void updateTagExtendField(SQLiteDatabase db, long time) {
        HwNotePadLog.info("FolderManager", "updateTagExtendField begin");
        String[] args = {"0"};
        Cursor cursor = db.query("folds", new String[] {"name", "type", "uuid"},
                "type != ? ", args, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            HwNotePadLog.error("FolderManager", "updateNoteTag query folds fail");
            AppUtils.closeQuietly(cursor);
            return;
        }
        try {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String tagId;
                String defaultName;
                // type is read as a string and compared with "3". An integer column read through
                // getString comes back as its decimal text, so a type 3 row matches.
                if (TextUtils.equals(cursor.getString(cursor.getColumnIndex("type")), String.valueOf(3))) {
                    tagId = "5546611e$451b$4836$9100$171972052567";
                    defaultName = "sys-def-My_todos";
                } else {
                    tagId = "5546611e$451b$4836$9100$171972052566";
                    defaultName = "sys-def-My_notes";
                }

                AssociationData associationData = new AssociationData(tagId, defaultName, time, name);
                ContentValues valuesFolder = new ContentValues();
                valuesFolder.put("data2", tagId);
                valuesFolder.put("data3", GsonUtil.toJson(associationData));
                valuesFolder.put("dirty", 1);
                db.update("folds", valuesFolder, "uuid = ? ",
                        new String[] {cursor.getString(cursor.getColumnIndex("uuid"))});
            } while (cursor.moveToNext());
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        HwNotePadLog.info("FolderManager", "updateTagExtendField end");
    }
}
