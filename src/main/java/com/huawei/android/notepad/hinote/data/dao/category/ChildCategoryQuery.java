/*
 * Selects the non-deleted direct children of one category: rows with DeleteTag below 1 and
 * ParentId equal to the given id, with greenDAO combining both conditions by AND. The builder,
 * together with the ModifiedTime and CreateTime properties, is passed to
 * CommonUtils.queryOrderedDesc, whose result is returned. getNextChildCategoryUnDeleted calls this
 * once per parent, and getAllChildCategoryUnDeleted repeats that call level by level.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

final class ChildCategoryQuery implements Function<AbstractDaoSession, Object> {
    private final String parentId;

    ChildCategoryQuery(String id) {
        parentId = id;
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return CommonUtils.queryOrderedDesc(
                daoSession.queryBuilder(CategoryEntity.class)
                        .where(
                                CategoryEntityDao.Properties.DeleteTag.lt(1),
                                CategoryEntityDao.Properties.ParentId.eq(parentId)
                        ),
                new Property[]{
                        CategoryEntityDao.Properties.ModifiedTime,
                        CategoryEntityDao.Properties.CreateTime
                }
        );
    }
}
