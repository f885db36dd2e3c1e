/*
 * Lists category rows whose Id equals the given id and returns the list as Object for
 * Optional.map. getCategory keeps only the first row, or returns CategoryEntity.EMPTY when the
 * list is empty.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryIdLookupQuery implements Function<AbstractDaoSession, Object> {
    private final String categoryId;

    CategoryIdLookupQuery(String id) {
        categoryId = id;
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.Id.eq(categoryId))
                .build()
                .list();
    }
}
