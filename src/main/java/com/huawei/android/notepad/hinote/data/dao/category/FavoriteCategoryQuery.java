/*
 * Shared function that selects favorite categories that are not deleted: IsFavorite of at least 1
 * and DeleteTag below 1, combined by AND. Unlike FavoriteListQuery, which requires IsFavorite to
 * equal exactly 1 and ignores deletion, this query excludes deleted rows. The builder, together
 * with the ModifiedTime and CreateTime properties, goes to CommonUtils.queryOrderedDesc, and
 * getFavoriteCategory casts the result to a list.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import app.common.util2.CommonUtils;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

final class FavoriteCategoryQuery implements Function<AbstractDaoSession, Object> {
    static final FavoriteCategoryQuery instance = new FavoriteCategoryQuery();

    private FavoriteCategoryQuery() {
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return CommonUtils.queryOrderedDesc(
                daoSession.queryBuilder(CategoryEntity.class)
                        .where(
                                CategoryEntityDao.Properties.DeleteTag.lt(1),
                                CategoryEntityDao.Properties.IsFavorite.ge(1)
                        ),
                new Property[]{
                        CategoryEntityDao.Properties.ModifiedTime,
                        CategoryEntityDao.Properties.CreateTime
                }
        );
    }
}
