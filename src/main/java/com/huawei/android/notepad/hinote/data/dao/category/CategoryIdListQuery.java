/*
 * Lists category rows whose Id equals the given id. updateCategoryFavorite edits only the first
 * row returned, so an id that matches nothing yields an empty list and no update.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryIdListQuery implements Function<AbstractDaoSession, Object> {
    private final String categoryId;

    CategoryIdListQuery(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.Id.eq(categoryId))
                .build()
                .list();
    }
}
