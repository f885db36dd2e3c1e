/*
 * Finds notes of one category that are neither deleted nor pinned. ModifiedTime and then
 * CreateTime are passed to queryOrderedDesc as its sort keys.
 * NotesMainDaoImpl.getNotesByCategoryUuid runs it with the constructor's id.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import app.common.util2.CommonUtils;

public final class CategoryNormalQuery implements Function
{
    public final String categoryId;

    @Override
    public final Object apply(Object daoSession) {
        String id = categoryId;
                // The where conditions are ANDed. For id "c1", a row with DeleteTag 0, IsTop 0 and
                // CategoryId "c1" matches, while IsTop 1 or DeleteTag 1 drops it.
                return CommonUtils.queryOrderedDesc(
            ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.DeleteTag.lt(Integer.valueOf(1)), NoteMainEntityDao.Properties.IsTop.lt(Integer.valueOf(1)), NoteMainEntityDao.Properties.CategoryId.eq(id)),
                new Property[]{NoteMainEntityDao.Properties.ModifiedTime, NoteMainEntityDao.Properties.CreateTime});
    }

    public CategoryNormalQuery(String id) {
        categoryId = id;
    }
}
