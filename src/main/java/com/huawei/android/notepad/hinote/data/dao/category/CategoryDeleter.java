/*
 * Single-use consumer that removes the given category through the session's delete, which greenDAO
 * resolves by the entity's key. deleteCategory builds it only for a non-null entity.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;

import java.util.function.Consumer;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryDeleter implements Consumer<AbstractDaoSession> {
    private final CategoryEntity entity;

    CategoryDeleter(CategoryEntity entity) {
        this.entity = entity;
    }

    @Override
    public void accept(AbstractDaoSession daoSession) {
        daoSession.delete(entity);
    }
}
