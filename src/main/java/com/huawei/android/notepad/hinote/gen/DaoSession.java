/*
 * Builds a greenDAO session over one database for three entity types. The constructor takes each
 * DAO's shared config from the map and clones it. It sets the requested identity scope on the
 * clone, creates the DAO bound to this session and registers it under its entity class. The
 * generic session calls of AbstractDaoSession can then find the right DAO from an entity's class.
 * The getters hand out those same DAO instances for the whole life of the session.
 */
package com.huawei.android.notepad.hinote.gen;

import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the pen-notes database: one DAO per entity, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {
    private final CategoryEntityDao categoryEntityDao;
    private final NoteMainEntityDao noteMainEntityDao;
    private final NotePageEntityDao notePageEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone gives this session its own identity scope, so sessions built from the same
        // config map do not share cached entities. If the map lacks an entry for a DAO class, get
        // returns null and the clone call throws NullPointerException.
        DaoConfig categoryConfig = daoConfigMap.get(CategoryEntityDao.class).clone();
        // The scope type decides caching: IdentityScopeType.None keeps no cache, while Session
        // caches loaded entities by key for this session.
        categoryConfig.initIdentityScope(type);
        DaoConfig noteMainConfig = daoConfigMap.get(NoteMainEntityDao.class).clone();
        noteMainConfig.initIdentityScope(type);
        DaoConfig notePageConfig = daoConfigMap.get(NotePageEntityDao.class).clone();
        notePageConfig.initIdentityScope(type);
        // Each DAO is built only after its config is fully prepared, and it receives this session
        // so it can reach it.
        this.categoryEntityDao = new CategoryEntityDao(categoryConfig, this);
        this.noteMainEntityDao = new NoteMainEntityDao(noteMainConfig, this);
        this.notePageEntityDao = new NotePageEntityDao(notePageConfig, this);
        // Registration maps the entity class to its DAO, which the session's generic methods look
        // up through the entity's class.
        registerDao(CategoryEntity.class, this.categoryEntityDao);
        registerDao(NoteMainEntity.class, this.noteMainEntityDao);
        registerDao(NotePageEntity.class, this.notePageEntityDao);
    }

    public CategoryEntityDao getCategoryEntityDao() {
        return this.categoryEntityDao;
    }

    public NoteMainEntityDao getNoteMainEntityDao() {
        return this.noteMainEntityDao;
    }

    public NotePageEntityDao getNotePageEntityDao() {
        return this.notePageEntityDao;
    }
}
