/*
 * Shared function that lists categories whose DeleteTag equals exactly 1.
 * RecentlyDeletedCategoryQuery accepts 1 or more, so rows tagged with larger values appear only in
 * that query.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class DeletedCategoryQuery implements Function<AbstractDaoSession, Object> {
    static final DeletedCategoryQuery instance = new DeletedCategoryQuery();

    private DeletedCategoryQuery() {
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.DeleteTag.eq(1))
                .build()
                .list();
    }

}
