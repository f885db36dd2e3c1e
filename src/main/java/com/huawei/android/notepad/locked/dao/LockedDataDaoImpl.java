/*
 * Maps LockedData objects to rows of the locked_data table and back, through one Room database
 * handle. The constructor prepares three statement adapters: insert, delete by locked_ID and
 * update by locked_ID. Each adapter binds the entity's fields to positional parameters, and
 * insert, delete and update each run one adapter inside their own transaction. count, findByUuid
 * and findByDataUuid acquire a pooled query, run it through DBUtil and read the cursor, then close
 * the cursor and release the query in a finally block. The two finders build a LockedData from the
 * first matching row, filling all 22 columns, or return null when nothing matches.
 */
package com.huawei.android.notepad.locked.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.android.notepad.locked.modle.LockedData;

/**
 * Every method works on the database passed to the constructor; the three adapters are created
 * once there and reused by each write call.
 */
public final class LockedDataDaoImpl implements LockedNoteDao {
    /**
     * Used for transactions and queries, and also handed to each adapter in the constructor.
     */
    private final RoomDatabase __db;
    /**
     * Deletes by locked_ID only; every other field of the passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<LockedData> __deletionAdapterOfLockedData;
    private final EntityInsertionAdapter<LockedData> __insertionAdapterOfLockedData;
    /**
     * Rewrites all 22 columns of the row whose locked_ID equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<LockedData> __updateAdapterOfLockedData;

    /**
     * The adapters only receive the database here; their SQL comes from createQuery and their
     * values from bind, each time a write method uses them.
     */
    public LockedDataDaoImpl(RoomDatabase __db2) {
        this.__db = __db2;
        // The statement text and the bind order must stay in step: column n in the column list is
        // filled by the bind call with index n.
        this.__insertionAdapterOfLockedData = new EntityInsertionAdapter<LockedData>(__db2) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // INSERT OR ABORT makes a constraint conflict, such as a duplicate key, fail the
                // statement with an exception instead of replacing the row. nullif(?, 0) turns an
                // id of 0 into NULL, so an entity with id 0 never writes 0 into locked_ID. If that
                // column is an INTEGER PRIMARY KEY, SQLite then assigns the next rowid.
                return "INSERT OR ABORT INTO `locked_data` (`locked_data1`,`locked_data2`,`locked_data3`,`locked_data4`,`locked_data5`,`locked_data6`,`locked_data7`,`locked_data8`,`locked_data9`,`locked_data10`,`locked_ID`,`locked_uuid`,`locked_data_type`,`locked_status`,`locked_salt`,`locked_encrypt_password`,`origin_title`,`origin_content`,`origin_html`,`data_uuid`,`huawei_account`,`locked_date_version`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement stmt, LockedData value) {
                // Each nullable string binds SQL NULL when absent, because bindString does not
                // accept null. The same pattern repeats for indices 1 to 10, 12 and 15 to 21.
                if (value.getData1() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getData2());
                }
                if (value.getData3() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getData3());
                }
                if (value.getData4() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getData4());
                }
                if (value.getData5() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getData5());
                }
                if (value.getData6() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getData6());
                }
                if (value.getData7() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getData7());
                }
                if (value.getData8() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getData8());
                }
                if (value.getData9() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getData9());
                }
                if (value.getData10() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getData10());
                }
                // Bound as a plain long and passed through nullif in the SQL. So 0 stores NULL,
                // while any other value, negatives included, is written as given.
                stmt.bindLong(11, value.getId());
                if (value.getUuid() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUuid());
                }
                // Type and status are int getters widened to long; they cannot be null, so these
                // columns always receive a number.
                stmt.bindLong(13, (long) value.getDataType());
                stmt.bindLong(14, (long) value.getLockedStatus());
                if (value.getSalt() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSalt());
                }
                if (value.getEncryptedPassword() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getEncryptedPassword());
                }
                if (value.getOriginTitle() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getOriginTitle());
                }
                if (value.getOriginContent() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getOriginContent());
                }
                if (value.getOriginHtml() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getOriginHtml());
                }
                if (value.getDataUuid() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDataUuid());
                }
                if (value.getHuaweiAccount() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getHuaweiAccount());
                }
                // This must stay index 22 to match the 22 placeholders in createQuery.
                stmt.bindLong(22, (long) value.getLockedDataVersion());
            }
        };
        // handle runs the DELETE once per entity. An id that matches no row deletes nothing and
        // raises no error.
        this.__deletionAdapterOfLockedData = new EntityDeletionOrUpdateAdapter<LockedData>(__db2) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Matching is by locked_ID alone, so only getId matters for deletion.
                return "DELETE FROM `locked_data` WHERE `locked_ID` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement stmt, LockedData value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // handle writes every column, so fields left null in the entity overwrite stored values
        // with NULL.
        this.__updateAdapterOfLockedData = new EntityDeletionOrUpdateAdapter<LockedData>(__db2) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // UPDATE OR ABORT fails the statement on a constraint conflict. There are 23
                // placeholders: 22 for the SET list and the last for the WHERE key.
                return "UPDATE OR ABORT `locked_data` SET `locked_data1` = ?,`locked_data2` = ?,`locked_data3` = ?,`locked_data4` = ?,`locked_data5` = ?,`locked_data6` = ?,`locked_data7` = ?,`locked_data8` = ?,`locked_data9` = ?,`locked_data10` = ?,`locked_ID` = ?,`locked_uuid` = ?,`locked_data_type` = ?,`locked_status` = ?,`locked_salt` = ?,`locked_encrypt_password` = ?,`origin_title` = ?,`origin_content` = ?,`origin_html` = ?,`data_uuid` = ?,`huawei_account` = ?,`locked_date_version` = ? WHERE `locked_ID` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement stmt, LockedData value) {
                // Indices 1 to 22 mirror the insertion binding, except that here the id at index
                // 11 is written raw, with no nullif.
                if (value.getData1() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getData2());
                }
                if (value.getData3() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getData3());
                }
                if (value.getData4() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getData4());
                }
                if (value.getData5() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getData5());
                }
                if (value.getData6() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getData6());
                }
                if (value.getData7() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getData7());
                }
                if (value.getData8() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getData8());
                }
                if (value.getData9() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getData9());
                }
                if (value.getData10() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getData10());
                }
                stmt.bindLong(11, value.getId());
                if (value.getUuid() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUuid());
                }
                stmt.bindLong(13, (long) value.getDataType());
                stmt.bindLong(14, (long) value.getLockedStatus());
                if (value.getSalt() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSalt());
                }
                if (value.getEncryptedPassword() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getEncryptedPassword());
                }
                if (value.getOriginTitle() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getOriginTitle());
                }
                if (value.getOriginContent() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getOriginContent());
                }
                if (value.getOriginHtml() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getOriginHtml());
                }
                if (value.getDataUuid() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDataUuid());
                }
                if (value.getHuaweiAccount() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getHuaweiAccount());
                }
                stmt.bindLong(22, (long) value.getLockedDataVersion());
                // The same id is bound again for the WHERE clause, so the row is matched and
                // rewritten with its own key. Changing an entity's id makes update target a
                // different row, or none, rather than renaming the key.
                stmt.bindLong(23, value.getId());
            }
        };
    }

    @Override // com.huawei.android.notepad.locked.dao.LockedNoteDao
    public void insert(LockedData lockedData) {
        // Room check that blocking DAO calls are not made from inside a suspending transaction; it
        // throws in that case.
        this.__db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction, which nests inside one the caller already holds.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfLockedData.insert(lockedData);
            // Marked successful only after the insert returns. If the insert throws, for example
            // on an ABORT conflict, this line is skipped and endTransaction rolls the work back.
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally keeps begin and end paired even when an exception is
            // thrown.
            this.__db.endTransaction();
        }
    }

    @Override // com.huawei.android.notepad.locked.dao.LockedNoteDao
    public void delete(LockedData lockedData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the affected row count, which is discarded here, so callers cannot
            // tell whether a row was removed.
            this.__deletionAdapterOfLockedData.handle(lockedData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.huawei.android.notepad.locked.dao.LockedNoteDao
    public void update(LockedData lockedData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Same transaction pattern as insert. An update that matches no row still commits and
            // reports nothing.
            this.__updateAdapterOfLockedData.handle(lockedData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.huawei.android.notepad.locked.dao.LockedNoteDao
    public int count() {
        // Acquires a pooled query with no arguments; it must be released after use, which the
        // finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM locked_data", 0);
        this.__db.assertNotSuspendingTransaction();
        // With false the cursor is not copied into memory, so it stays backed by the database
        // until closed; no cancellation signal is given.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result = 0;
            // COUNT(*) returns one row even for an empty table, holding 0. The moveToFirst guard
            // keeps the default 0 if the cursor has no rows at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool; both steps run even
            // when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.android.notepad.locked.dao.LockedNoteDao
    public LockedData findByUuid(String uuid) {
        LockedData _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM locked_data WHERE locked_uuid = ?", 1);
        // A null uuid binds SQL NULL, and locked_uuid = NULL is never true in SQL. So
        // findByUuid(null) always returns null, even if rows have a NULL locked_uuid.
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before reading. Each lookup throws
            // IllegalArgumentException if the result lacks that column, so a schema mismatch fails
            // instead of reading the wrong data.
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data5");
            int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data6");
            int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data7");
            int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data8");
            int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data9");
            int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data10");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_ID");
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_uuid");
            int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data_type");
            int _cursorIndexOfLockedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_status");
            int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_salt");
            int _cursorIndexOfEncryptedPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_encrypt_password");
            int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_title");
            int _cursorIndexOfOriginContent = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_content");
            int _cursorIndexOfOriginHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_html");
            int _cursorIndexOfDataUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uuid");
            int _cursorIndexOfHuaweiAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "huawei_account");
            int _cursorIndexOfLockedDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_date_version");
            // Only the first row is read. If several rows share a locked_uuid the rest are
            // ignored, and with no ORDER BY, which row comes first is not defined.
            if (_cursor.moveToFirst()) {
                LockedData _lockedData = new LockedData();
                // getString returns null for a NULL column, so absent strings stay null in the
                // entity.
                _lockedData.setData1(_cursor.getString(_cursorIndexOfData1));
                _lockedData.setData2(_cursor.getString(_cursorIndexOfData2));
                _lockedData.setData3(_cursor.getString(_cursorIndexOfData3));
                _lockedData.setData4(_cursor.getString(_cursorIndexOfData4));
                _lockedData.setData5(_cursor.getString(_cursorIndexOfData5));
                _lockedData.setData6(_cursor.getString(_cursorIndexOfData6));
                _lockedData.setData7(_cursor.getString(_cursorIndexOfData7));
                _lockedData.setData8(_cursor.getString(_cursorIndexOfData8));
                _lockedData.setData9(_cursor.getString(_cursorIndexOfData9));
                _lockedData.setData10(_cursor.getString(_cursorIndexOfData10));
                // Numeric columns are read with getLong and getInt. A NULL there comes back as 0,
                // so the entity cannot tell NULL from 0.
                _lockedData.setId(_cursor.getLong(_cursorIndexOfId));
                _lockedData.setUuid(_cursor.getString(_cursorIndexOfUuid));
                _lockedData.setDataType(_cursor.getInt(_cursorIndexOfDataType));
                _lockedData.setLockedStatus(_cursor.getInt(_cursorIndexOfLockedStatus));
                _lockedData.setSalt(_cursor.getString(_cursorIndexOfSalt));
                _lockedData.setEncryptedPassword(_cursor.getString(_cursorIndexOfEncryptedPassword));
                _lockedData.setOriginTitle(_cursor.getString(_cursorIndexOfOriginTitle));
                _lockedData.setOriginContent(_cursor.getString(_cursorIndexOfOriginContent));
                _lockedData.setOriginHtml(_cursor.getString(_cursorIndexOfOriginHtml));
                _lockedData.setDataUuid(_cursor.getString(_cursorIndexOfDataUuid));
                _lockedData.setHuaweiAccount(_cursor.getString(_cursorIndexOfHuaweiAccount));
                // Reads locked_date_version, the same column that insert and update fill from
                // getLockedDataVersion.
                _lockedData.setLockedDataVersion(_cursor.getInt(_cursorIndexOfLockedDataVersion));
                _result = _lockedData;
            } else {
                // No matching row yields null rather than an empty entity, so callers must check
                // the result.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled query are freed whether a row was found, was absent or
            // reading failed.
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.android.notepad.locked.dao.LockedNoteDao
    public LockedData findByDataUuid(String dataUuid) {
        LockedData _result;
        // Same lookup as findByUuid, but keyed on data_uuid, the column that
        // LockedDataQueryHelper's LEFT JOIN compares with prefix_uuid.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM locked_data WHERE data_uuid = ?", 1);
        // A null dataUuid never matches either, because the comparison is made against SQL NULL.
        if (dataUuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, dataUuid);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data5");
            int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data6");
            int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data7");
            int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data8");
            int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data9");
            int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data10");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_ID");
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_uuid");
            int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_data_type");
            int _cursorIndexOfLockedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_status");
            int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_salt");
            int _cursorIndexOfEncryptedPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_encrypt_password");
            int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_title");
            int _cursorIndexOfOriginContent = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_content");
            int _cursorIndexOfOriginHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_html");
            int _cursorIndexOfDataUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "data_uuid");
            int _cursorIndexOfHuaweiAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "huawei_account");
            int _cursorIndexOfLockedDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "locked_date_version");
            // Row-to-entity mapping is identical to findByUuid. A column change has to be made in
            // both finders and in both bind methods.
            if (_cursor.moveToFirst()) {
                LockedData _lockedData = new LockedData();
                _lockedData.setData1(_cursor.getString(_cursorIndexOfData1));
                _lockedData.setData2(_cursor.getString(_cursorIndexOfData2));
                _lockedData.setData3(_cursor.getString(_cursorIndexOfData3));
                _lockedData.setData4(_cursor.getString(_cursorIndexOfData4));
                _lockedData.setData5(_cursor.getString(_cursorIndexOfData5));
                _lockedData.setData6(_cursor.getString(_cursorIndexOfData6));
                _lockedData.setData7(_cursor.getString(_cursorIndexOfData7));
                _lockedData.setData8(_cursor.getString(_cursorIndexOfData8));
                _lockedData.setData9(_cursor.getString(_cursorIndexOfData9));
                _lockedData.setData10(_cursor.getString(_cursorIndexOfData10));
                _lockedData.setId(_cursor.getLong(_cursorIndexOfId));
                _lockedData.setUuid(_cursor.getString(_cursorIndexOfUuid));
                _lockedData.setDataType(_cursor.getInt(_cursorIndexOfDataType));
                _lockedData.setLockedStatus(_cursor.getInt(_cursorIndexOfLockedStatus));
                _lockedData.setSalt(_cursor.getString(_cursorIndexOfSalt));
                _lockedData.setEncryptedPassword(_cursor.getString(_cursorIndexOfEncryptedPassword));
                _lockedData.setOriginTitle(_cursor.getString(_cursorIndexOfOriginTitle));
                _lockedData.setOriginContent(_cursor.getString(_cursorIndexOfOriginContent));
                _lockedData.setOriginHtml(_cursor.getString(_cursorIndexOfOriginHtml));
                _lockedData.setDataUuid(_cursor.getString(_cursorIndexOfDataUuid));
                _lockedData.setHuaweiAccount(_cursor.getString(_cursorIndexOfHuaweiAccount));
                _lockedData.setLockedDataVersion(_cursor.getInt(_cursorIndexOfLockedDataVersion));
                _result = _lockedData;
            } else {
                // A missing match returns null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
