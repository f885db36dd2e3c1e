/*
 * Single-use function that writes the entity with insertOrReplace and returns the resulting row id
 * boxed as a Long. addCategory runs SessionDetacher on the session before applying it.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryUpserter implements Function<AbstractDaoSession, Object> {
    private final CategoryEntity entity;

    CategoryUpserter(CategoryEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.insertOrReplace(entity);
    }
}
