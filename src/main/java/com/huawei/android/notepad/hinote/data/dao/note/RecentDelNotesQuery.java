/*
 * Lists notes with DeleteTag 1 or more from any category, with DeleteTime as the queryOrderedDesc
 * sort key. NotesMainDaoImpl.getRecentDelNotes returns the list as is, or an empty list when there
 * is no session.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import app.common.util2.CommonUtils;

public final class RecentDelNotesQuery implements Function {
        public static final RecentDelNotesQuery INSTANCE = new RecentDelNotesQuery();

    private RecentDelNotesQuery() { }

    @Override
    public final Object apply(Object daoSession) {
                return CommonUtils.queryOrderedDesc(
            ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.DeleteTag.ge(Integer.valueOf(1))),
                new Property[]{NoteMainEntityDao.Properties.DeleteTime});
    }
}
