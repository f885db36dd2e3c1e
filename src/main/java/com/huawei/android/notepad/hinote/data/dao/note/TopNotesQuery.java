/*
 * Selects pinned notes (IsTop 1 or more) in any category that are not deleted, with ModifiedTime
 * as the queryOrderedDesc sort key. NotesMainDaoImpl.getAllNote places these ahead of the unpinned
 * list before dropping notes without pages.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import app.common.util2.CommonUtils;

public final class TopNotesQuery implements Function {
        public static final TopNotesQuery INSTANCE = new TopNotesQuery();

    private TopNotesQuery() { }

    @Override
    public final Object apply(Object daoSession) {
                return CommonUtils.queryOrderedDesc(
            ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.DeleteTag.lt(Integer.valueOf(1)), NoteMainEntityDao.Properties.IsTop.ge(Integer.valueOf(1))),
                new Property[]{NoteMainEntityDao.Properties.ModifiedTime});
    }
}
