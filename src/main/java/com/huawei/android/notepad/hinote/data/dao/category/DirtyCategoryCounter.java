/*
 * Shared function that counts category rows whose CloudSyncState equals 1, the value
 * updateCategoryFavorite sets when it changes a row. The count is returned boxed as a Long for
 * countDirtyCategories.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class DirtyCategoryCounter implements Function<AbstractDaoSession, Object> {
    static final DirtyCategoryCounter instance = new DirtyCategoryCounter();

    private DirtyCategoryCounter() {
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.CloudSyncState.eq(1))
                .buildCount()
                .count();
    }
}
