/*
 * Feeds NotesMainDaoImpl.getUnclassifiedNotes, which returns this list unchanged or an empty list
 * when no session exists.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import app.common.util2.CommonUtils;

/**
 * Returns notes that are not deleted and whose category id equals the unclassified category id.
 * Newest modified notes come first.
 */
public final class UnclassifiedNotesQuery implements Function {
        public static final UnclassifiedNotesQuery INSTANCE = new UnclassifiedNotesQuery();

    private UnclassifiedNotesQuery() { }

    @Override
    public final Object apply(Object daoSession) {
                // The category is matched against a fixed string, so notes under any other id are
                // excluded. IsTop is not tested, so pinned notes stay in the result.
                return CommonUtils.queryOrderedDesc(
            ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.DeleteTag.lt(Integer.valueOf(1)), NoteMainEntityDao.Properties.CategoryId.eq("system_category_uuid_unclassified")),
                new Property[]{NoteMainEntityDao.Properties.ModifiedTime});
    }
}
