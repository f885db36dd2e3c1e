/*
 * Lists category rows whose Name equals the given name exactly. getCategoriesByName performs no
 * blank check before building this query, so the name reaches the condition exactly as given.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.gen.CategoryEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

final class CategoryNameQuery implements Function<AbstractDaoSession, Object> {
    private final String name;

    CategoryNameQuery(String name) {
        this.name = name;
    }

    @Override
    public Object apply(AbstractDaoSession daoSession) {
        return daoSession.queryBuilder(CategoryEntity.class)
                .where(CategoryEntityDao.Properties.Name.eq(name))
                .build()
                .list();
    }
}
