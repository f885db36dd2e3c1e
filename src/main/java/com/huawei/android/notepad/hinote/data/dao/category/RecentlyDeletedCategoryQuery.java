/*
 * Shared function that lists categories with a DeleteTag of 1 or more; no ordering is set, so rows
 * come back in the database's order. getRecentDeleteCategory uses it, while DeletedCategoryQuery
 * matches only a DeleteTag of exactly 1.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class RecentlyDeletedCategoryQuery implements Function<AbstractDaoSession, Object> {
    static final RecentlyDeletedCategoryQuery instance = new RecentlyDeletedCategoryQuery();

    private RecentlyDeletedCategoryQuery() {
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.DeleteTag.ge(1))
                .build()
                .list();
    }
}
