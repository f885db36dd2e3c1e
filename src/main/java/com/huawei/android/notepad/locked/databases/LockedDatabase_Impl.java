/*
 * Room implementation of LockedDatabase over two tables, locked_data and security_data.
 * createOpenHelper gives Room a delegate for schema version 28. On a fresh file the delegate
 * creates the tables, on a destructive migration it drops them, and on open it checks the columns
 * on disk against the expected layout. getDao lazily builds one LockedDataDaoImpl bound to this
 * instance. clearAllTables empties both tables, then checkpoints and compacts the file. The
 * invalidation tracker watches the same two tables.
 */
package com.huawei.android.notepad.locked.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.android.notepad.locked.dao.LockedDataDaoImpl;
import com.huawei.android.notepad.locked.dao.LockedNoteDao;

import java.util.HashMap;
import java.util.HashSet;

public final class LockedDatabase_Impl extends LockedDatabase {
    /**
     * volatile makes the double-checked creation in getDao publish a fully built DAO to other
     * threads.
     */
    private volatile LockedNoteDao dao;

    /**
     * The fast path skips the lock once the DAO exists. The second null check inside the lock
     * stops two racing threads from each building a DAO.
     */
    @Override
    public LockedNoteDao getDao() {
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new LockedDataDaoImpl(this);
            }
        }
        return this.dao;
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because it does blocking writes and a VACUUM.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so both tables are emptied or, on failure,
            // neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `locked_data`");
            writableDatabase.execSQL("DELETE FROM `security_data`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended first. The FULL checkpoint then copies the write-ahead log
            // into the main file. VACUUM, which SQLite rejects inside a transaction, runs only
            // when no outer transaction is still open; it reclaims the space the deletes freed.
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views, so only the two named tables are
        // observed.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "locked_data", "security_data");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // RoomOpenHelper uses the delegate's version, 28, together with the two strings at the
        // end, to decide whether to create, migrate or reject the file on open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(28) {

            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // IF NOT EXISTS makes this safe to run again. locked_ID is the auto-increment key.
                // locked_data_type and locked_status default to 0 and locked_date_version defaults
                // to 1; these must match the defaults listed in onValidateSchema.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `locked_data` (`locked_data1` TEXT, `locked_data2` TEXT, `locked_data3` TEXT, `locked_data4` TEXT, `locked_data5` TEXT, `locked_data6` TEXT, `locked_data7` TEXT, `locked_data8` TEXT, `locked_data9` TEXT, `locked_data10` TEXT, `locked_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locked_uuid` TEXT, `locked_data_type` INTEGER NOT NULL DEFAULT 0, `locked_status` INTEGER NOT NULL DEFAULT 0, `locked_salt` TEXT, `locked_encrypt_password` TEXT, `origin_title` TEXT, `origin_content` TEXT, `origin_html` TEXT, `data_uuid` TEXT, `huawei_account` TEXT, `locked_date_version` INTEGER NOT NULL DEFAULT 1)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `security_data` (`security_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `security_uuid` TEXT, `security_huawei_account` TEXT, `encrypt_password` TEXT)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The schema identity is kept under the fixed row id 42, and INSERT OR REPLACE
                // overwrites any earlier value instead of adding a row.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f22f2e5e68971bd8e46cd2d471edf6cf')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Used for destructive migration: both tables are dropped, then each registered
                // callback gets onDestructiveMigration. The callback list is null when none were
                // registered.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `locked_data`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `security_data`");
                if (LockedDatabase_Impl.this.mCallbacks != null) {
                    int size = LockedDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        LockedDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs only for a newly created file and forwards the event to each registered
                // callback.
                if (LockedDatabase_Impl.this.mCallbacks != null) {
                    int size = LockedDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        LockedDatabase_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The database reference and the invalidation tracker are set up before the
                // callbacks run, so a callback that queries or observes tables sees a ready
                // instance.
                LockedDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                LockedDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (LockedDatabase_Impl.this.mCallbacks != null) {
                    int size = LockedDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        LockedDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Room's standard step before migrations; it removes FTS sync triggers.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each Column takes the name, SQL type, not-null flag, primary-key position,
                // default value and a created-from marker. For example, locked_ID is INTEGER, not
                // null, key position 1, with no default. locked_status is INTEGER, not null,
                // position 0 (not part of the key), with default "0". The map is sized for the 22
                // columns.
                HashMap hashMap = new HashMap(22);
                hashMap.put("locked_data1", new TableInfo.Column("locked_data1", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data2", new TableInfo.Column("locked_data2", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data3", new TableInfo.Column("locked_data3", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data4", new TableInfo.Column("locked_data4", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data5", new TableInfo.Column("locked_data5", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data6", new TableInfo.Column("locked_data6", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data7", new TableInfo.Column("locked_data7", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data8", new TableInfo.Column("locked_data8", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data9", new TableInfo.Column("locked_data9", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data10", new TableInfo.Column("locked_data10", "TEXT", false, 0, null, 1));
                hashMap.put("locked_ID", new TableInfo.Column("locked_ID", "INTEGER", true, 1, null, 1));
                hashMap.put("locked_uuid", new TableInfo.Column("locked_uuid", "TEXT", false, 0, null, 1));
                hashMap.put("locked_data_type", new TableInfo.Column("locked_data_type", "INTEGER", true, 0, "0", 1));
                hashMap.put("locked_status", new TableInfo.Column("locked_status", "INTEGER", true, 0, "0", 1));
                hashMap.put("locked_salt", new TableInfo.Column("locked_salt", "TEXT", false, 0, null, 1));
                hashMap.put("locked_encrypt_password", new TableInfo.Column("locked_encrypt_password", "TEXT", false, 0, null, 1));
                hashMap.put("origin_title", new TableInfo.Column("origin_title", "TEXT", false, 0, null, 1));
                hashMap.put("origin_content", new TableInfo.Column("origin_content", "TEXT", false, 0, null, 1));
                hashMap.put("origin_html", new TableInfo.Column("origin_html", "TEXT", false, 0, null, 1));
                hashMap.put("data_uuid", new TableInfo.Column("data_uuid", "TEXT", false, 0, null, 1));
                hashMap.put("huawei_account", new TableInfo.Column("huawei_account", "TEXT", false, 0, null, 1));
                hashMap.put("locked_date_version", new TableInfo.Column("locked_date_version", "INTEGER", true, 0, "1", 1));
                TableInfo tableInfo = new TableInfo("locked_data", hashMap, new HashSet(0), new HashSet(0));
                // TableInfo.read takes the actual columns from the open file. Any difference in
                // names, types, nullability, key position or defaults fails validation, and the
                // message shows the expected and found layouts.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "locked_data");
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "locked_data(com.huawei.android.notepad.locked.modle.LockedData).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                // security_data is checked only after locked_data has passed. Its four columns
                // have no defaults, and security_ID is the only key column.
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("security_ID", new TableInfo.Column("security_ID", "INTEGER", true, 1, null, 1));
                hashMap2.put("security_uuid", new TableInfo.Column("security_uuid", "TEXT", false, 0, null, 1));
                hashMap2.put("security_huawei_account", new TableInfo.Column("security_huawei_account", "TEXT", false, 0, null, 1));
                hashMap2.put("encrypt_password", new TableInfo.Column("encrypt_password", "TEXT", false, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("security_data", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "security_data");
                // Validation succeeds only when both tables match.
                if (tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "security_data(com.huawei.android.notepad.locked.modle.SecurityData).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
            }
        }, "f22f2e5e68971bd8e46cd2d471edf6cf", "0658f4f01c752c3ef475965ad28425ea")).build());
    }
}
