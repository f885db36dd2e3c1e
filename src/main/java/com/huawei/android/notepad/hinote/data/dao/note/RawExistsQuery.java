/*
 * Runs a raw where clause whose EXISTS subquery on the notes table does not refer to the outer
 * row. It therefore yields either every NoteMainEntity row or none, and getAllNoteIdExcludeDeleted
 * maps the rows to ids.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class RawExistsQuery implements Function {
        public static final RawExistsQuery INSTANCE = new RawExistsQuery();

    private RawExistsQuery() { }

    @Override
    public final Object apply(Object daoSession) {
                return ((AbstractDaoSession) daoSession).queryRaw(NoteMainEntity.class, "where exists (select id from notes where delete_flag = 0)", new String[0]);
    }
}
