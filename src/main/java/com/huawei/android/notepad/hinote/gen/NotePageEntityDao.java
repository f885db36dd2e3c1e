/*
 * Maps page records of a note to and from the SQLite table note_page through greenDAO's
 * AbstractDao contract. The static Properties table fixes each field's position, and that position
 * is used everywhere: as the column order in createTable, as the 1-based bind index minus one in
 * both bindValues overloads, and as the cursor offset in readKey and both readEntity methods.
 * Writes go entity to bindValues to statement; reads go cursor to readEntity to entity. After an
 * insert, updateKeyAfterInsert copies the new row id back into the entity's indexId. Changing a
 * column means editing the schema string, Properties, both binders and both readers together.
 */
package com.huawei.android.notepad.hinote.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key is the indexId field stored in the _id column, not the String id field.
 */
public class NotePageEntityDao extends AbstractDao<NotePageEntity, Long> {
    /**
     * Same table name that createTable and dropTable quote literally, so renaming it means
     * changing all three.
     */
    public static final String TABLENAME = "note_page";

    /**
     * The first Property argument is the ordinal: cursor column offset + ordinal holds the field,
     * and bind index is ordinal + 1, so PageType at ordinal 3 is read from offset + 3 and bound at
     * index 4.
     */
    public static class Properties {
        /**
         * The only Property flagged as primary key; its column _id is the row id alias declared
         * INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public static final Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        public static final Property NotesId = new Property(2, String.class, "notesId", false, "notes_id");
        /**
         * Integer.TYPE marks a primitive int, which matches a NOT NULL column and is bound without
         * a null check.
         */
        public static final Property PageType = new Property(3, Integer.TYPE, "pageType", false, "page_type");
        public static final Property PageNumber = new Property(4, Integer.TYPE, "pageNumber", false, "page_number");
        public static final Property Background = new Property(5, String.class, "background", false, "BACKGROUND");
        public static final Property Thumbnail = new Property(6, String.class, "thumbnail", false, "THUMBNAIL");
        public static final Property CloudSyncState = new Property(7, Integer.TYPE, "cloudSyncState", false, "cloud_sync");
        public static final Property CreateTime = new Property(8, Long.TYPE, "createTime", false, "created_ime");
        public static final Property ModifiedTime = new Property(9, Long.TYPE, "modifiedTime", false, "modified_time");
        public static final Property IsDelete = new Property(10, Integer.TYPE, "isDelete", false, "is_delete");
        public static final Property Guid = new Property(11, String.class, "guid", false, "GUID");
        public static final Property UnStructUuid = new Property(12, String.class, "unStructUuid", false, "unstruct_uuid");
        public static final Property LastPageTag = new Property(13, Integer.TYPE, "lastPageTag", false, "last_edited");
        public static final Property ChapterNumber = new Property(14, String.class, "chapterNumber", false, "chapter_number");
        public static final Property BkgAttachmentId = new Property(15, String.class, "bkgAttachmentId", false, "bkg_attachment_id");
        public static final Property BkgAttachmentIndex = new Property(16, Integer.TYPE, "bkgAttachmentIndex", false, "bkg_attachment_index");
        public static final Property PageColor = new Property(17, Integer.TYPE, "pageColor", false, "page_color");
        /**
         * Declared as a primitive float but stored in a REAL column, so it is widened to double
         * when bound and narrowed back with getFloat when read.
         */
        public static final Property PageRatio = new Property(18, Float.TYPE, "pageRatio", false, "page_ratio");
        public static final Property PageOrientation = new Property(19, Integer.TYPE, "pageOrientation", false, "page_orientation");
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so calling it on a database that
     * already has the table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here matches the Properties ordinals; ID is UNIQUE, so inserting a second
        // row with an existing id string makes SQLite reject the insert with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"note_page\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ID\" TEXT UNIQUE ,\"notes_id\" TEXT,\"page_type\" INTEGER NOT NULL ,\"page_number\" INTEGER NOT NULL ,\"BACKGROUND\" TEXT,\"THUMBNAIL\" TEXT,\"cloud_sync\" INTEGER NOT NULL ,\"created_ime\" INTEGER NOT NULL ,\"modified_time\" INTEGER NOT NULL ,\"is_delete\" INTEGER NOT NULL ,\"GUID\" TEXT,\"unstruct_uuid\" TEXT,\"last_edited\" INTEGER NOT NULL ,\"chapter_number\" TEXT,\"bkg_attachment_id\" TEXT,\"bkg_attachment_index\" INTEGER NOT NULL ,\"page_color\" INTEGER NOT NULL ,\"page_ratio\" REAL NOT NULL ,\"page_orientation\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // The builder assembles DROP TABLE, an optional IF EXISTS and the quoted name; without IF
        // EXISTS, dropping a missing table makes execSQL fail.
        StringBuilder sb = CommonUtils.newBuilderFrom("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"note_page\"");
        db.execSQL(sb.toString());
    }

    public NotePageEntityDao(DaoConfig config) {
        super(config);
    }

    public NotePageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Fills an insert or update statement in column order; clearBindings first is needed because
     * greenDAO reuses statements, and otherwise a null field would keep the previous entity's
     * value instead of becoming NULL.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(DatabaseStatement stmt, NotePageEntity entity) {
        stmt.clearBindings();
        // A null indexId leaves parameter 1 unbound, so NULL is written to _id and SQLite assigns
        // the next row id on insert.
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId.longValue());
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String notesId = entity.getNotesId();
        if (notesId != null) {
            stmt.bindString(3, notesId);
        }
        // Primitive fields are bound on every call with no null branch, so these columns always
        // receive a value.
        stmt.bindLong(4, (long) entity.getPageType());
        stmt.bindLong(5, (long) entity.getPageNumber());
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(6, background);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }
        stmt.bindLong(8, (long) entity.getCloudSyncState());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getModifiedTime());
        stmt.bindLong(11, (long) entity.getIsDelete());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(12, guid);
        }
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(13, unStructUuid);
        }
        stmt.bindLong(14, (long) entity.getLastPageTag());
        String chapterNumber = entity.getChapterNumber();
        if (chapterNumber != null) {
            stmt.bindString(15, chapterNumber);
        }
        String bkgAttachmentId = entity.getBkgAttachmentId();
        if (bkgAttachmentId != null) {
            stmt.bindString(16, bkgAttachmentId);
        }
        stmt.bindLong(17, (long) entity.getBkgAttachmentIndex());
        stmt.bindLong(18, (long) entity.getPageColor());
        // The float is widened to double because the statement only offers a double binder.
        stmt.bindDouble(19, (double) entity.getPageRatio());
        stmt.bindLong(20, (long) entity.getPageOrientation());
    }

    /**
     * Unlike hasKey, this accepts a null entity and returns null for it.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    public Long getKey(NotePageEntity entity) {
        if (entity != null) {
            return entity.getIndexId();
        }
        return null;
    }

    /**
     * True once indexId is set, for example after updateKeyAfterInsert has stored the insert's row
     * id.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    public boolean hasKey(NotePageEntity entity) {
        return entity.getIndexId() != null;
    }

    /**
     * Offset lets the key be read when this entity's columns start partway through a wider joined
     * row; the key sits at offset + 0.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    /**
     * Returning true lets greenDAO write updated and re-read values into existing entity objects
     * instead of only creating new ones.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new entity by passing all twenty columns to the constructor in ordinal order;
     * nullable TEXT and key columns go through isNull so SQL NULL becomes Java null rather than an
     * empty or zero value.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    public NotePageEntity readEntity(Cursor cursor, int offset) {
        return new NotePageEntity(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getInt(offset + 3), cursor.getInt(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), cursor.getInt(offset + 7), cursor.getLong(offset + 8), cursor.getLong(offset + 9), cursor.getInt(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), cursor.getInt(offset + 13), cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), cursor.getInt(offset + 16), cursor.getInt(offset + 17), cursor.getFloat(offset + 18), cursor.getInt(offset + 19));
    }

    /**
     * Refreshes an existing entity in place from the same column layout as the constructor-based
     * overload.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    public void readEntity(Cursor cursor, NotePageEntity entity, int offset) {
        // Starts as null so bkgAttachmentId stays null when column offset + 15 is NULL, the same
        // result the other nullable fields get from their ternaries.
        String str = null;
        entity.setIndexId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotesId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageType(cursor.getInt(offset + 3));
        entity.setPageNumber(cursor.getInt(offset + 4));
        entity.setBackground(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCloudSyncState(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setModifiedTime(cursor.getLong(offset + 9));
        entity.setIsDelete(cursor.getInt(offset + 10));
        entity.setGuid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUnStructUuid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastPageTag(cursor.getInt(offset + 13));
        entity.setChapterNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        if (!cursor.isNull(offset + 15)) {
            str = cursor.getString(offset + 15);
        }
        entity.setBkgAttachmentId(str);
        entity.setBkgAttachmentIndex(cursor.getInt(offset + 16));
        entity.setPageColor(cursor.getInt(offset + 17));
        entity.setPageRatio(cursor.getFloat(offset + 18));
        entity.setPageOrientation(cursor.getInt(offset + 19));
    }

    /**
     * Because _id aliases the SQLite row id, the row id returned by the insert is the new key;
     * inserting the first row into an empty table gives rowId 1, and indexId becomes 1.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    protected final Long updateKeyAfterInsert(NotePageEntity entity, long rowId) {
        entity.setIndexId(rowId);
        return Long.valueOf(rowId);
    }

    /**
     * Same binding order and null handling as the DatabaseStatement overload; both must stay in
     * step so either statement type writes identical rows.
     */
    @Override // org.greenrobot.greendao.AbstractDao
    protected final void bindValues(SQLiteStatement stmt, NotePageEntity entity) {
        stmt.clearBindings();
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId.longValue());
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String notesId = entity.getNotesId();
        if (notesId != null) {
            stmt.bindString(3, notesId);
        }
        stmt.bindLong(4, (long) entity.getPageType());
        stmt.bindLong(5, (long) entity.getPageNumber());
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(6, background);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }
        stmt.bindLong(8, (long) entity.getCloudSyncState());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getModifiedTime());
        stmt.bindLong(11, (long) entity.getIsDelete());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(12, guid);
        }
        String unStructUuid = entity.getUnStructUuid();
        if (unStructUuid != null) {
            stmt.bindString(13, unStructUuid);
        }
        stmt.bindLong(14, (long) entity.getLastPageTag());
        String chapterNumber = entity.getChapterNumber();
        if (chapterNumber != null) {
            stmt.bindString(15, chapterNumber);
        }
        String bkgAttachmentId = entity.getBkgAttachmentId();
        if (bkgAttachmentId != null) {
            stmt.bindString(16, bkgAttachmentId);
        }
        stmt.bindLong(17, (long) entity.getBkgAttachmentIndex());
        stmt.bindLong(18, (long) entity.getPageColor());
        stmt.bindDouble(19, (double) entity.getPageRatio());
        stmt.bindLong(20, (long) entity.getPageOrientation());
    }
}
