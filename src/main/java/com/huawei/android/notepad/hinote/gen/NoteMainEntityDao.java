/*
 * Maps NoteMainEntity objects to rows of the SQLite "notes" table through greenDAO's AbstractDao,
 * keyed by the autoincrement "_id" column. Properties gives each entity field a column ordinal and
 * column name, and createTable and dropTable build or remove the schema. The two bindValues
 * overloads write an entity into a prepared statement in that same column order, and the two
 * readEntity methods read it back from a cursor starting at a caller-given offset. For every
 * column, the Properties ordinal, the bind index minus one and the cursor offset must agree;
 * moving any one of them alone shifts values into the wrong fields. After an insert, the generated
 * row id is written back onto the entity as its key.
 */
package com.huawei.android.notepad.hinote.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long because the key is the SQLite row id in "_id", not the TEXT "ID" column.
 */
public class NoteMainEntityDao extends AbstractDao<NoteMainEntity, Long> {
    /**
     * The same table name is also written literally into the SQL in createTable and dropTable, so
     * a rename has to touch all three places.
     */
    public static final String TABLENAME = "notes";

    /**
     * Each Property takes the column ordinal, Java type, entity field name, primary-key flag and
     * column name. The declarations are not in ordinal order; only the ordinal counts, and it must
     * equal the cursor offset used in readEntity and one less than the bind index used in
     * bindValues.
     */
    public static class Properties {
        public static final Property BookIntroduction = new Property(18, String.class, "bookIntroduction", false, "book_introduction");
        public static final Property Background = new Property(7, String.class, "background", false, "background");
        public static final Property CategoryId = new Property(2, String.class, "categoryId", false, "category_id");
        public static final Property CloudSyncState = new Property(14, Integer.TYPE, "cloudSyncState", false, "cloud_sync");
        public static final Property CreateTime = new Property(8, Long.TYPE, "createTime", false, "created_time");
        public static final Property DeleteTag = new Property(13, Integer.TYPE, "deleteTag", false, "delete_flag");
        public static final Property DeleteTime = new Property(23, Long.TYPE, "deleteTime", false, "delete_time");
        public static final Property ExtendFields = new Property(17, String.class, "extendFields", false, "extend_fields");
        public static final Property Guid = new Property(15, String.class, "guid", false, "guid");
        public static final Property HasCover = new Property(4, Integer.TYPE, "hasCover", false, "has_cover");
        /**
         * Despite its name, this is an ordinary TEXT column; createTable gives it a UNIQUE
         * constraint, so inserting two entities with the same non-null id fails.
         */
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        /**
         * This is the only property flagged as primary key. The field is a boxed Long, so null can
         * stand for an entity that has not been inserted yet; hasKey relies on that.
         */
        public static final Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public static final Property IsFavorite = new Property(11, Integer.TYPE, "isFavorite", false, "is_favorite");
        public static final Property IsTop = new Property(12, Integer.TYPE, "isTop", false, "is_top");
        public static final Property ModifiedTime = new Property(9, Long.TYPE, "modifiedTime", false, "modified_time");
        public static final Property NoteIcon = new Property(21, String.class, "noteIcon", false, "note_icon");
        public static final Property NoteTemplate = new Property(20, String.class, "noteTemplate", false, "note_template");
        public static final Property NoteTitle = new Property(3, String.class, "noteTitle", false, "note_title");
        public static final Property NoteType = new Property(19, Integer.TYPE, "noteType", false, "note_type");
        public static final Property PageColor = new Property(22, Integer.TYPE, "pageColor", false, "page_color");
        public static final Property PageOrientation = new Property(6, Integer.TYPE, "pageOrientation", false, "page_orientation");
        public static final Property PageRatio = new Property(5, Float.TYPE, "pageRatio", false, "page_ratio");
        public static final Property UnStructUuid = new Property(16, String.class, "unStructUuid", false, "unstruct_uuid");
        public static final Property UserId = new Property(10, String.class, "userId", false, "userid");
    }

    public NoteMainEntityDao(DaoConfig config) {
        super(config);
    }

    public NoteMainEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Columns are created in ordinal order 0 to 23. Every primitive-typed field gets NOT NULL,
     * while String fields stay nullable. With ifNotExists true, the statement does nothing when
     * the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"notes\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"ID\" TEXT UNIQUE ," + "\"category_id\" TEXT," + "\"note_title\" TEXT," + "\"has_cover\" INTEGER NOT NULL ," + "\"page_ratio\" REAL NOT NULL ," + "\"page_orientation\" INTEGER NOT NULL ," + "\"background\" TEXT," + "\"created_time\" INTEGER NOT NULL ," + "\"modified_time\" INTEGER NOT NULL ," + "\"userid\" TEXT," + "\"is_favorite\" INTEGER NOT NULL ," + "\"is_top\" INTEGER NOT NULL ," + "\"delete_flag\" INTEGER NOT NULL ," + "\"cloud_sync\" INTEGER NOT NULL ," + "\"guid\" TEXT," + "\"unstruct_uuid\" TEXT," + "\"extend_fields\" TEXT," + "\"book_introduction\" TEXT," + "\"note_type\" INTEGER NOT NULL ," + "\"note_template\" TEXT," + "\"note_icon\" TEXT," + "\"page_color\" INTEGER NOT NULL ," + "\"delete_time\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists false, dropping a table that is not there makes SQLite raise an error instead
     * of silently succeeding.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder sb = CommonUtils.newBuilderFrom("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"notes\"");
        db.execSQL(sb.toString());
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(DatabaseStatement stmt, NoteMainEntity entity) {
        // Clearing first matters because null strings are skipped rather than bound, and a skipped
        // slot must read as NULL. Without the clear, a reused statement would keep the previous
        // entity's value in that slot.
        stmt.clearBindings();
        Long indexId = entity.getIndexId();
        // When the key is null, slot 1 stays NULL, and SQLite assigns the next autoincrement value
        // on insert.
        if (indexId != null) {
            stmt.bindLong(1, indexId.longValue());
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
        String noteTitle = entity.getNoteTitle();
        if (noteTitle != null) {
            stmt.bindString(4, noteTitle);
        }
        // Primitive fields are always bound, which matches their NOT NULL columns, so these slots
        // can never be left empty.
        stmt.bindLong(5, (long) entity.getHasCover());
        // The float is widened to double because statements bind REAL columns only as double;
        // readEntity narrows it back with getFloat.
        stmt.bindDouble(6, (double) entity.getPageRatio());
        stmt.bindLong(7, (long) entity.getPageOrientation());
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(8, background);
        }
        // The two timestamps are bound as raw longs with no conversion; their unit is whatever the
        // entity holds.
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getModifiedTime());
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        stmt.bindLong(12, (long) entity.getIsFavorite());
        stmt.bindLong(13, (long) entity.getIsTop());
        stmt.bindLong(14, (long) entity.getDeleteTag());
        stmt.bindLong(15, (long) entity.getCloudSyncState());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(16, guid);
        }
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(17, unStructUuid);
        }
        String extendFields = entity.getExtendFields();
        if (extendFields != null) {
            stmt.bindString(18, extendFields);
        }
        String bookIntroduction = entity.getBookIntroduction();
        if (bookIntroduction != null) {
            stmt.bindString(19, bookIntroduction);
        }
        stmt.bindLong(20, (long) entity.getNoteType());
        String noteTemplate = entity.getNoteTemplate();
        if (noteTemplate != null) {
            stmt.bindString(21, noteTemplate);
        }
        String noteIcon = entity.getNoteIcon();
        if (noteIcon != null) {
            stmt.bindString(22, noteIcon);
        }
        stmt.bindLong(23, (long) entity.getPageColor());
        // Index 24 is the last column. The statement greenDAO prepares for this DAO must have
        // exactly 24 placeholders for these indexes to line up.
        stmt.bindLong(24, entity.getDeleteTime());
    }

    /**
     * This overload repeats the DatabaseStatement version for Android's SQLiteStatement, and the
     * two must stay identical column for column. greenDAO picks one depending on the database
     * wrapper in use.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(SQLiteStatement stmt, NoteMainEntity entity) {
        // As in the other overload, clearing here keeps skipped null strings from inheriting the
        // previous row's values.
        stmt.clearBindings();
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId.longValue());
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
        String noteTitle = entity.getNoteTitle();
        if (noteTitle != null) {
            stmt.bindString(4, noteTitle);
        }
        stmt.bindLong(5, (long) entity.getHasCover());
        stmt.bindDouble(6, (double) entity.getPageRatio());
        stmt.bindLong(7, (long) entity.getPageOrientation());
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(8, background);
        }
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getModifiedTime());
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        stmt.bindLong(12, (long) entity.getIsFavorite());
        stmt.bindLong(13, (long) entity.getIsTop());
        stmt.bindLong(14, (long) entity.getDeleteTag());
        stmt.bindLong(15, (long) entity.getCloudSyncState());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(16, guid);
        }
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(17, unStructUuid);
        }
        String extendFields = entity.getExtendFields();
        if (extendFields != null) {
            stmt.bindString(18, extendFields);
        }
        String bookIntroduction = entity.getBookIntroduction();
        if (bookIntroduction != null) {
            stmt.bindString(19, bookIntroduction);
        }
        stmt.bindLong(20, (long) entity.getNoteType());
        String noteTemplate = entity.getNoteTemplate();
        if (noteTemplate != null) {
            stmt.bindString(21, noteTemplate);
        }
        String noteIcon = entity.getNoteIcon();
        if (noteIcon != null) {
            stmt.bindString(22, noteIcon);
        }
        stmt.bindLong(23, (long) entity.getPageColor());
        stmt.bindLong(24, entity.getDeleteTime());
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long getKey(NoteMainEntity entity) {
        if (entity != null) {
            return entity.getIndexId();
        }
        return null;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public Long readKey(Cursor cursor, int offset) {
        int i = offset + 0;
        return cursor.isNull(i) ? null : Long.valueOf(cursor.getLong(i));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public NoteMainEntity readEntity(Cursor cursor, int offset) {
        String str = null;
        // Nullable TEXT columns are checked with isNull first, so SQL NULL becomes Java null; the
        // NOT NULL numeric columns are read directly.
        String string = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        String string2 = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        String string3 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        int i = cursor.getInt(offset + 4);
        // Column 5 is read with getFloat to match the float field, even though it is stored as
        // REAL.
        float f = cursor.getFloat(offset + 5);
        int i2 = cursor.getInt(offset + 6);
        String string4 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        long j = cursor.getLong(offset + 8);
        long j2 = cursor.getLong(offset + 9);
        String string5 = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        int i3 = cursor.getInt(offset + 11);
        int i4 = cursor.getInt(offset + 12);
        int i5 = cursor.getInt(offset + 13);
        int i6 = cursor.getInt(offset + 14);
        String string6 = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        String string7 = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        String string8 = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        String string9 = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        int i7 = cursor.getInt(offset + 19);
        String string10 = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        // The note_icon column at offset 21 is read into str, which starts as null and stays null
        // when the column is NULL.
        if (!cursor.isNull(offset + 21)) {
            str = cursor.getString(offset + 21);
        }
        // The key is read again here rather than through readKey. The last two columns, page_color
        // and delete_time, are read inline as the final constructor arguments.
        return new NoteMainEntity(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), string, string2, string3, i, f, i2, string4, j, j2, string5, i3, i4, i5, i6, string6, string7, string8, string9, i7, string10, str, cursor.getInt(offset + 22), cursor.getLong(offset + 23));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public void readEntity(Cursor cursor, NoteMainEntity entity, int offset) {
        String noteIcon;
        entity.setIndexId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHasCover(cursor.getInt(offset + 4));
        entity.setPageRatio(cursor.getFloat(offset + 5));
        entity.setPageOrientation(cursor.getInt(offset + 6));
        entity.setBackground(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setModifiedTime(cursor.getLong(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsFavorite(cursor.getInt(offset + 11));
        entity.setIsTop(cursor.getInt(offset + 12));
        entity.setDeleteTag(cursor.getInt(offset + 13));
        entity.setCloudSyncState(cursor.getInt(offset + 14));
        entity.setGuid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUnStructUuid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtendFields(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBookIntroduction(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNoteType(cursor.getInt(offset + 19));
        entity.setNoteTemplate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Same null handling as the other nullable text columns, written as a separate branch for
        // column 21.
        if (cursor.isNull(offset + 21)) {
            noteIcon = null;
        } else {
            noteIcon = cursor.getString(offset + 21);
        }
        entity.setNoteIcon(noteIcon);
        entity.setPageColor(cursor.getInt(offset + 22));
        // The final setter reads offset + 23, so a cursor passed here must contain at least offset
        // + 24 columns.
        entity.setDeleteTime(cursor.getLong(offset + 23));
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final Long updateKeyAfterInsert(NoteMainEntity entity, long rowId) {
        entity.setIndexId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override // org.greenrobot.greendao.AbstractDao
    public boolean hasKey(NoteMainEntity entity) {
        return entity.getIndexId() != null;
    }

    @Override // org.greenrobot.greendao.AbstractDao
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
