/*
 * Selects favorite notes (IsFavorite 1 or more) that are neither deleted nor pinned, with
 * ModifiedTime as the queryOrderedDesc sort key. NotesMainDaoImpl.getFavoriteNotes appends this
 * list after its TrashableNotesQuery list.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import app.common.util2.CommonUtils;

public final class FavoriteNotesQuery implements Function {
        public static final FavoriteNotesQuery INSTANCE = new FavoriteNotesQuery();

    private FavoriteNotesQuery() { }

    @Override
    public final Object apply(Object daoSession) {
                // A favorite with IsTop 1 fails IsTop.lt(1) and is left out.
                return CommonUtils.queryOrderedDesc(
            ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.DeleteTag.lt(Integer.valueOf(1)), NoteMainEntityDao.Properties.IsTop.lt(Integer.valueOf(1)), NoteMainEntityDao.Properties.IsFavorite.ge(Integer.valueOf(1))),
                new Property[]{NoteMainEntityDao.Properties.ModifiedTime});
    }
}
