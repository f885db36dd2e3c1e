/*
 * Lists category rows whose Guid column equals the given guid and is applied to the session
 * through Optional.map. It returns the raw List as Object; getCategoryByGuid casts it and keeps
 * only the first element.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryByGuidQuery implements Function<AbstractDaoSession, Object> {
    private final String guid;

    CategoryByGuidQuery(String guid) {
        this.guid = guid;
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.Guid.eq(guid))
                .build()
                .list();
    }
}
