/*
 * Declares Room operations on the locked_data table: insert, delete and update of one LockedData
 * row, a row count, and lookups by locked_uuid or by data_uuid.
 */
package com.huawei.android.notepad.locked.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.android.notepad.locked.modle.LockedData;

/**
 * 加密笔记表: Room access to the locked_data table; LockedDataDaoImpl is its implementation.
 */
@Dao
public interface LockedNoteDao {
    @Insert
    void insert(LockedData lockedData);

    @Delete
    void delete(LockedData lockedData);

    @Update
    void update(LockedData lockedData);

    @Query("SELECT COUNT(*) FROM locked_data")
    int count();

    @Query("SELECT * FROM locked_data WHERE locked_uuid = :uuid")
    LockedData findByUuid(String uuid);

    /**
     * Returns a single row even if several share the data_uuid, and null when none matches.
     */
    @Query("SELECT * FROM locked_data WHERE data_uuid = :dataUuid")
    LockedData findByDataUuid(String dataUuid);
}
