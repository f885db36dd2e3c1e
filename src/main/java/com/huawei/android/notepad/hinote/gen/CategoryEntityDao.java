/*
 * Maps CategoryEntity objects to rows of the category table with greenDAO. Properties gives each
 * field's ordinal and column, and createTable builds the matching schema. The bindValues pair
 * writes an entity into an insert or update statement, and the readEntity pair and readKey read it
 * back from a cursor. All of these share the ordinal order, so a column that is moved or added
 * must change every one of them together. The key is the auto-incremented _id, which is written
 * back into the entity after each insert.
 */
package com.huawei.android.notepad.hinote.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the pen-notes categories (notebooks), table "category"; property ordinals are the column
 * positions, as in the other DAOs of this package.
 */
public class CategoryEntityDao extends AbstractDao<CategoryEntity, Long> {
    public static final String TABLENAME = "category";

    /**
     * The columns of the category table.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor column offset + n and statement bind index n + 1; for example
         * createTime is ordinal 4, read with getLong(offset + 4) and bound at index 5. Only
         * IndexId is the primary key.
         */
        public static final Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        public static final Property FolderId = new Property(2, String.class, "folderId", false, "folder_id");
        public static final Property Name = new Property(3, String.class, "name", false, "name");
        public static final Property CreateTime = new Property(4, Long.TYPE, "createTime", false, "created_time");
        public static final Property ModifiedTime = new Property(5, Long.TYPE, "modifiedTime", false, "modified_time");
        public static final Property DeleteTag = new Property(6, Integer.TYPE, "deleteTag", false, "delete_flag");
        public static final Property Type = new Property(7, Integer.TYPE, "type", false, "type");
        public static final Property Color = new Property(8, Integer.TYPE, "color", false, "color");
        public static final Property Sequence = new Property(9, Integer.TYPE, "sequence", false, "sequence");
        public static final Property CurrentPage = new Property(10, Integer.TYPE, "currentPage", false, "current_page");
        public static final Property ParentId = new Property(11, String.class, "parentId", false, "parent_id");
        public static final Property IsFavorite = new Property(12, Integer.TYPE, "isFavorite", false, "is_favorite");
        public static final Property DeleteTime = new Property(13, Long.TYPE, "deleteTime", false, "delete_time");
        public static final Property CloudSyncState = new Property(14, Integer.TYPE, "cloudSyncState", false, "cloud_sync");
        public static final Property Guid = new Property(15, String.class, "guid", false, "guid");
    }

    /**
     * Column order here follows the ordinals above. ID is UNIQUE, so inserting an ID that is
     * already present fails under SQLite's default conflict handling. The primitive-backed columns
     * are NOT NULL. With ifNotExists true, the call does nothing when the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"category\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"ID\" TEXT UNIQUE,\"folder_id\" TEXT,\"name\" TEXT,\"created_time\" INTEGER NOT NULL,\"modified_time\" INTEGER NOT NULL,\"delete_flag\" INTEGER NOT NULL,\"type\" INTEGER NOT NULL,\"color\" INTEGER NOT NULL,\"sequence\" INTEGER NOT NULL,\"current_page\" INTEGER NOT NULL,\"parent_id\" TEXT,\"is_favorite\" INTEGER NOT NULL,\"delete_time\" INTEGER NOT NULL,\"cloud_sync\" INTEGER NOT NULL,\"guid\" TEXT);");
    }

    /**
     * With ifExists true, the statement does not fail when the table is already gone.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"category\"");
    }

    public CategoryEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * This form ties the DAO to a session, so reads and writes go through that session's identity
     * scope.
     */
    public CategoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryEntity entity) {
        // Bindings are cleared first so that a field skipped below cannot keep a value from a
        // previous entity. A null object field stays NULL, which for _id lets AUTOINCREMENT choose
        // the row id.
        stmt.clearBindings();
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId.longValue());
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(3, folderId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // The time, flag and count fields are primitives and are always bound, which matches the
        // NOT NULL columns.
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifiedTime());
        stmt.bindLong(7, (long) entity.getDeleteTag());
        stmt.bindLong(8, (long) entity.getType());
        stmt.bindLong(9, (long) entity.getColor());
        stmt.bindLong(10, (long) entity.getSequence());
        stmt.bindLong(11, (long) entity.getCurrentPage());
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(12, parentId);
        }
        stmt.bindLong(13, (long) entity.getIsFavorite());
        stmt.bindLong(14, entity.getDeleteTime());
        stmt.bindLong(15, (long) entity.getCloudSyncState());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(16, guid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryEntity entity) {
        // Binds exactly as the DatabaseStatement variant does, for the raw SQLiteStatement path;
        // the two must stay identical or rows written through one path would differ from the
        // other.
        stmt.clearBindings();
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId.longValue());
        }
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(3, folderId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifiedTime());
        stmt.bindLong(7, (long) entity.getDeleteTag());
        stmt.bindLong(8, (long) entity.getType());
        stmt.bindLong(9, (long) entity.getColor());
        stmt.bindLong(10, (long) entity.getSequence());
        stmt.bindLong(11, (long) entity.getCurrentPage());
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(12, parentId);
        }
        stmt.bindLong(13, (long) entity.getIsFavorite());
        stmt.bindLong(14, entity.getDeleteTime());
        stmt.bindLong(15, (long) entity.getCloudSyncState());
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(16, guid);
        }
    }

    @Override
    public Long getKey(CategoryEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getIndexId();
        }
        return null;
    }

    @Override
    public boolean hasKey(CategoryEntity entity) {
        // An entity counts as keyed only once indexId is set, as updateKeyAfterInsert does after
        // an insert.
        return entity.getIndexId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block in the cursor, offset + 0.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by key.
        return true;
    }

    @Override
    public CategoryEntity readEntity(Cursor cursor, int offset) {
        // Arguments go in ordinal order, and object columns check isNull so that SQL NULL becomes
        // Java null. With offset 0, the row's columns 0 to 15 fill the entity; a larger offset
        // reads a block that starts further along the cursor.
        return new CategoryEntity(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4),
                cursor.getLong(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.getInt(offset + 12),
                cursor.getLong(offset + 13),
                cursor.getInt(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    public void readEntity(Cursor cursor, CategoryEntity entity, int offset) {
        // Fills an existing entity in place from the same columns, in the same order and with the
        // same null handling as the constructor form.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFolderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setModifiedTime(cursor.getLong(offset + 5));
        entity.setDeleteTag(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setColor(cursor.getInt(offset + 8));
        entity.setSequence(cursor.getInt(offset + 9));
        entity.setCurrentPage(cursor.getInt(offset + 10));
        entity.setParentId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsFavorite(cursor.getInt(offset + 12));
        entity.setDeleteTime(cursor.getLong(offset + 13));
        entity.setCloudSyncState(cursor.getInt(offset + 14));
        entity.setGuid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(CategoryEntity entity, long rowId) {
        // The row id that SQLite assigned is written back into indexId, so hasKey and getKey see
        // the new key. For example, inserting an entity with a null indexId into a table that has
        // never held rows sets it to 1.
        entity.setIndexId(rowId);
        return Long.valueOf(rowId);
    }
}
