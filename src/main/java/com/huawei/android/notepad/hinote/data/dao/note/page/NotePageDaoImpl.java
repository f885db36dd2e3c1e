/*
 * Stores note pages through the session from getDaoSession(), handing each operation to a small
 * Function or Consumer object via Optional.map or ifPresent. Most operations therefore yield 0, an
 * empty list or NotePageEntity.EMPTY when no session is present, instead of calling it. One
 * instance is shared through a lazy holder. Deleting a page also removes its thumbnail file, and
 * the by-id delete reuses the id lookup.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import app.common.util.AppUtils;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.haf.common.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Optional;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import com.huawei.android.notepad.utils.FileUtils;

public class NotePageDaoImpl implements NotePageDao

{

    /**
     * The nested holder class is only initialized on the first getInstance call, and the JVM makes
     * that initialization thread-safe, so no locking is needed.
     */
    private static class InstanceHolder
    {
        private static final NotePageDao INSTANCE = new NotePageDaoImpl();
    }

    public static NotePageDao getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    private NotePageDaoImpl()
    {
    }

    /**
     * @return Record ID, 0 means failure
     */
    @Override
    public long addPage(NotePageEntity entity)
    {
        if (entity == null)
        {
            return 0;
        }
        // A null entity and an absent session both return 0.
        Optional<Long> result = getDaoSession().map(new PageUpsert(entity));
        return result.orElse(0L);
    }

    @Override
    public void addPageList(List<NotePageEntity> list)
    {
        if (AppUtils.isCollectionEmpty(list))
        {
            return;
        }

        // The list goes in as one transaction through the NotePageEntity DAO rather than as
        // per-row upserts.
        Optional<AbstractDaoSession> daoSession = getDaoSession();
        ((AbstractDao<NotePageEntity, ?>) daoSession.get().getDao(NotePageEntity.class)).insertInTx(list);
        // Drop the cached page entities after the bulk insert
        getDaoSession().ifPresent(PageDetacher.INSTANCE);
    }

    @Override
    public void deletePage(NotePageEntity entity)
    {
        if (entity == null)
        {
            return;
        }
        Optional<AbstractDaoSession> daoSession = getDaoSession();
        daoSession.ifPresent(new PageDeleter(entity));
        // The row is removed before the thumbnail file, and the file is removed even when no
        // session was present; a null path skips the file.
        if (entity.getThumbnail() != null)
        {
            FileUtils.deleteFile(new File(entity.getThumbnail()));
        }
    }

    @Override
    public List<NotePageEntity> getNotePageList(String notesId)
    {
        if (StringUtils.isEmptyOrNullText(notesId))
        {
            return AppUtils.newEmptyArrayList();
        }
        Optional<AbstractDaoSession> daoSession = getDaoSession();
        Optional<List<NotePageEntity>> noteList = daoSession.map(new PagesByNotesIdQuery(notesId));

        // Sorting by page number happens in memory after the query; for example, stored pages
        // numbered 3, 1, 2 come back as 1, 2, 3.
        return (List<NotePageEntity>) noteList.map(PageNumberSorter.INSTANCE).orElseGet(AppUtils::newEmptyArrayList);
    }

    @Override
    public NotePageEntity getPageInfo(String id)
    {
        if (StringUtils.isEmptyOrNullText(id))
        {
            return NotePageEntity.EMPTY;
        }
        Optional<AbstractDaoSession> daoSession = getDaoSession();
        Optional<List<NotePageEntity>> notePageList = daoSession.map(new PageByIdQuery(id));
        List<NotePageEntity> pageList = notePageList.orElse(AppUtils.newEmptyArrayList());

        if (AppUtils.isCollectionEmpty(pageList))
        {
            return NotePageEntity.EMPTY;
        }
        // With several matches, only the first in query order is returned.
        return pageList.get(0);
    }

    @Override
    public void updatePage(NotePageEntity entity)
    {
        // insertOrReplace covers both new and existing rows, so an update is just an add with its
        // row id dropped.
        addPage(entity);
    }

    @Override
    public long updatePageFromCloud(NotePageEntity entity)
    {
        if (entity == null)
        {
            return 0;
        }
        Optional<Long> updatePage = getDaoSession().map(new PageCloudUpsert(entity));
        return updatePage.orElse(0L);
    }

    @Override
    public void deletePage(String string)
    {
        // An unknown id yields NotePageEntity.EMPTY, which is then passed on to the entity
        // overload.
        deletePage(getPageInfo(string));
    }

}
