/*
 * Loads the notes whose Id equals the given id. NotesMainDaoImpl.updateNoteFavorite takes the
 * first match, changes its favorite flag and writes it back through addNote.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class NoteByIdQuery implements Function
{
    public final String noteId;

    @Override
    public final Object apply(Object daoSession) {
        String id = noteId;
        return ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.Id.eq(id)).build().list();
    }

    public NoteByIdQuery(String id) {
        noteId = id;
    }
}
