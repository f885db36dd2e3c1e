/*
 * Shared stateless function that returns every category row sorted by Sequence ascending, with no
 * filter on delete or favorite state. getCategoryList falls back to an empty list when no session
 * exists.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryListQuery implements Function<AbstractDaoSession, Object> {
    static final CategoryListQuery instance = new CategoryListQuery();

    private CategoryListQuery() {
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .orderAsc(CategoryEntityDao.Properties.Sequence)
                .build()
                .list();
    }
}
