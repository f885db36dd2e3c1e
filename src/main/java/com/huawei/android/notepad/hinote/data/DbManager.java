/*
 * Keeps two process-wide greenDAO sessions guarded by the same lock. getDefaultSession lazily
 * opens "hi_note" through DbHelper using double-checked locking on a volatile field. getDaoSession
 * builds a session by reflection from the given master and helper classes and caches the first one
 * that succeeds. A failure is not cached, so a later call tries again.
 */
package com.huawei.android.notepad.hinote.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;



import com.huawei.android.notepad.hinote.gen.DaoMaster;
import com.huawei.android.notepad.hinote.gen.DaoSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import app.log.HwNotePadLog;
public class DbManager {
    private static AbstractDaoSession cachedSession = null;
    private static volatile DaoSession daoSession = null;
    private static final Object lock = new Object();

    private DbManager() {
    }

    public static DaoSession getDefaultSession(Context context) {
        // The unsynchronized check lets callers skip the lock once the session exists; the second
        // check inside the lock stops two threads from both opening the database.
        if (daoSession == null) {
            synchronized (lock) {
                if (daoSession == null) {
                    DbHelper helper = new DbHelper(context, "hi_note");
                    // getWritableDatabase may trigger DbHelper.onCreate or onUpgrade before the
                    // session is built.
                    daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
                }
            }
        }
        return daoSession;
    }

    public static Optional<AbstractDaoSession> getDaoSession(Context context, Class<? extends AbstractDaoMaster> masterClass, Class<? extends DatabaseOpenHelper> openHelperClass) {
        synchronized (lock) {
            // Once a session is cached, every later call gets it back regardless of the arguments,
            // including a null context or different classes.
            if (cachedSession != null) {
                return Optional.of(cachedSession);
            } else if (context == null) {
                HwNotePadLog.error("DbManager", "MultiDb init failed because of null context");
                return Optional.empty();
            } else if (masterClass == null) {
                HwNotePadLog.error("DbManager", "MultiDb init failed because of null masterClass");
                return Optional.empty();
            } else if (openHelperClass == null) {
                HwNotePadLog.error("DbManager", "MultiDb init failed because of null helperClass");
                return Optional.empty();
            } else {
                try {
                    // getConstructor finds only public constructors: the master class needs one
                    // taking SQLiteDatabase and the helper class needs one taking Context,
                    // otherwise NoSuchMethodException leads to an empty result.
                    Constructor<? extends AbstractDaoMaster> masterConstructor = masterClass.getConstructor(SQLiteDatabase.class);
                    DatabaseOpenHelper helper = openHelperClass.getConstructor(Context.class).newInstance(context);
                    cachedSession = masterConstructor.newInstance(helper.getWritableDatabase()).newSession();
                    return Optional.ofNullable(cachedSession);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    HwNotePadLog.error("DbManager", "MultiDb init failed");
                    return Optional.empty();
                }
            }
        }
    }
}
