/*
 * Builds the pen-notes database layer on greenDAO. The constructor registers the three DAO classes
 * at the schema version, and createAllTables creates their tables. Each session is built over the
 * shared database and the registered DAO configurations.
 */
package com.huawei.android.notepad.hinote.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the pen-notes (HiNote) database: creates its tables and opens sessions over the DAOs
 * of the category, note and page entities.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to OpenHelper, so the version the database is opened at
     * matches the registered schema.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryEntityDao.class);
        registerDaoClass(NoteMainEntityDao.class);
        registerDaoClass(NotePageEntityDao.class);
    }

    /**
     * With ifNotExists true, each table is created only if it is missing; with false, a table that
     * already exists makes the call fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CategoryEntityDao.createTable(db, ifNotExists);
        NoteMainEntityDao.createTable(db, ifNotExists);
        NotePageEntityDao.createTable(db, ifNotExists);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one entity object per key within a session.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    /**
     * Opens the database and creates every table on first use.
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
