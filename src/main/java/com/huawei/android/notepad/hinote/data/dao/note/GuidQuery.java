/*
 * Loads all notes whose Guid equals the constructor value, unordered.
 * NotesMainDaoImpl.getNoteByGuid keeps the first match, or returns NoteMainEntity.EMPTY when
 * nothing matches.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class GuidQuery implements Function
{
    public final String guid;

    @Override
    public final Object apply(Object daoSession) {
        String value = guid;
        return ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.Guid.eq(value)).build().list();
    }

    public GuidQuery(String value) {
        guid = value;
    }
}
