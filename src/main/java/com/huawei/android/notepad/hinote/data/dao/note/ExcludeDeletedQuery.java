/*
 * Loads every note whose DeleteTag is exactly 0, unordered, for
 * NotesMainDaoImpl.findAllNoteExcludeDel.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class ExcludeDeletedQuery implements Function {
        public static final ExcludeDeletedQuery INSTANCE = new ExcludeDeletedQuery();

    private ExcludeDeletedQuery() { }

    @Override
    public final Object apply(Object daoSession) {
                // The other queries test lt(1), but this one uses eq(0), so a negative DeleteTag
                // is excluded here while they treat it as not deleted.
                return ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.DeleteTag.eq(Integer.valueOf(0))).build().list();
    }
}
