/*
 * Supplies a default database session lookup to any DAO interface that extends it. DbManager
 * builds the session from the application context with DaoMaster and DbHelper and returns it as an
 * Optional, so implementations must supply fallbacks when it is empty.
 */
package com.huawei.android.notepad.hinote.data.dao;

import com.huawei.android.notepad.hinote.data.DbHelper;
import com.huawei.android.notepad.hinote.data.DbManager;
import com.huawei.android.notepad.hinote.gen.DaoMaster;
import com.huawei.haf.application.BaseApplication;

import java.util.Optional;

import org.greenrobot.greendao.AbstractDaoSession;

public interface BaseDao {
    /**
     * 获取 session
     *
     * @return {@link Optional}<{@link AbstractDaoSession}>
     */
    default Optional<AbstractDaoSession> getDaoSession() {
        return DbManager.getDaoSession(BaseApplication.getAppContext(), DaoMaster.class, DbHelper.class);
    }
}
