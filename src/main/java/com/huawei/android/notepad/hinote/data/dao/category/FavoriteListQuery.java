/*
 * Shared function that lists categories whose IsFavorite equals exactly 1, including rows marked
 * deleted, since no DeleteTag condition is applied. findFavoriteCategories uses it and returns an
 * empty list when no session exists.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class FavoriteListQuery implements Function<AbstractDaoSession, Object> {
    static final FavoriteListQuery instance = new FavoriteListQuery();

    private FavoriteListQuery() {
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.IsFavorite.eq(1))
                .build()
                .list();
    }
}
