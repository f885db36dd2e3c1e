/*
 * Finds unpinned notes (IsTop below 1) whose CategoryId equals the constructor's id, with
 * ModifiedTime as the queryOrderedDesc sort key. getNotesByParentId appends its result after
 * CategoryTopQuery's.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import app.common.util2.CommonUtils;

public final class CategoryUntopQuery implements Function
{
    public final String categoryId;

    @Override
    public final Object apply(Object daoSession) {
        String id = categoryId;
                // Unlike CategoryNormalQuery, no DeleteTag condition applies, so deleted unpinned
                // notes match too.
                return CommonUtils.queryOrderedDesc(
            ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).where(NoteMainEntityDao.Properties.IsTop.lt(Integer.valueOf(1)), NoteMainEntityDao.Properties.CategoryId.eq(id)),
                new Property[]{NoteMainEntityDao.Properties.ModifiedTime});
    }

    public CategoryUntopQuery(String id) {
        categoryId = id;
    }
}
