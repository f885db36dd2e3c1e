/*
 * Shared consumer that clears every cached CategoryEntity from the identity scope of the session's
 * category DAO. addCategory runs it before each insertOrReplace, so objects loaded afterwards are
 * built from the stored rows.
 */
package com.huawei.android.notepad.hinote.data.dao.category;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;

import java.util.function.Consumer;

import org.greenrobot.greendao.AbstractDaoSession;

final class SessionDetacher implements Consumer<AbstractDaoSession> {
    static final SessionDetacher instance = new SessionDetacher();

    private SessionDetacher() {
    }

    @Override
    public void accept(AbstractDaoSession daoSession) {
        daoSession.getDao(CategoryEntity.class)
                .detachAll();
    }
}
