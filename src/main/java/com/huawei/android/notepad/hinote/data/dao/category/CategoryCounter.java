/*
 * Shared stateless function that counts every category row in the session. It returns the count
 * boxed as a Long, which countAll casts back after Optional.map.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryCounter implements Function<AbstractDaoSession, Object> {
    static final CategoryCounter instance = new CategoryCounter();

    private CategoryCounter() {
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .buildCount()
                .count();
    }
}
