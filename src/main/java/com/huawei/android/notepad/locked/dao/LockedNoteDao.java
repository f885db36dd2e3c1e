package com.huawei.android.notepad.locked.dao;

import androidx.room.Dao;

/**
 * 加密笔记表
 */
@Dao
public interface LockedNoteDao {
}
