/*
 * Implements the note DAO as a lazily created singleton. Each operation wraps a small query or
 * action object and runs it through getDaoSession() with map or ifPresent. When no session is
 * present it falls back to an empty list, 0 or NoteMainEntity.EMPTY. Every insert and update ends
 * in addNote. getAllNote and getNotesByCategoryUuid put pinned notes ahead of the rest and keep
 * only notes that NotePageDaoImpl reports pages for.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import com.huawei.haf.common.utils.StringUtils;

public class NotesMainDaoImpl implements NotesMainDao {
    public static final int FAVORITE = 1;
    public static final int UN_FAVORITE = 0;

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final NotesMainDao INSTANCE = new NotesMainDaoImpl();
    }

    private NotesMainDaoImpl() {
    }

    public static NotesMainDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the Long that NoteMainUpsert yields, or 0 for a null note or an absent session.
     * Every write therefore detaches all cached NoteMainEntity objects first.
     */
    @Override
    public long addNote(NoteMainEntity note) {
        if (note == null) {
            return 0;
        }
        // Detach cached note entities before writing
        getDaoSession().ifPresent(DetachAllAction.INSTANCE);
        return ((Long) getDaoSession().map(new NoteMainUpsert(note)).orElse(Long.valueOf(0L))).longValue();
    }

    /**
     * Calls addNote once per element, so detachAll runs once per note. A null element returns 0
     * there, and the returned values are discarded.
     */
    @Override
    public void addNoteList(List<NoteMainEntity> list) {
        if (AppUtils.isCollectionEmpty(list)) {
            return;
        }
        for (NoteMainEntity noteMainEntity : list) {
            addNote(noteMainEntity);
        }
    }

    /**
     * Does nothing for a blank id or an id that getNote reports as null. Otherwise it runs
     * NoteDeleteAction2 and then deletes the pages, and the page step runs whether or not a
     * session was present.
     */
    @Override
    public void deleteNoteAndRelationInfo(String id) {
        if (StringUtils.isEmptyOrNullText(id) || getNote(id) == null) {
            return;
        }
        getDaoSession().ifPresent(new NoteDeleteAction2(this, id));
        deleteNotePageByNote(id);
    }

    /**
     * Uses the same guard, but only NoteDeleteAction runs, so the note's pages remain.
     */
    @Override
    public void deleteNoteOnly(String id) {
        if (StringUtils.isEmptyOrNullText(id) || getNote(id) == null) {
            return;
        }
        getDaoSession().ifPresent(new NoteDeleteAction(this, id));
    }

    /**
     * Deletes pages one at a time with NotePageDaoImpl.deletePage and returns at once when the
     * list is empty.
     */
    private void deleteNotePageByNote(String id) {
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(id);
        if (AppUtils.isCollectionEmpty(pageList)) {
            return;
        }
        for (NotePageEntity notePageEntity : pageList) {
            NotePageDaoImpl.getInstance().deletePage(notePageEntity);
        }
    }

    /**
     * Deletes by each entity's id through deleteNoteAndRelationInfo, so pages are deleted too. A
     * null element throws on getId.
     */
    @Override
    public void deleteNoteList(List<NoteMainEntity> noteMainEntities) {
        if (AppUtils.isCollectionEmpty(noteMainEntities)) {
            return;
        }
        for (NoteMainEntity noteMainEntity : noteMainEntities) {
            deleteNoteAndRelationInfo(noteMainEntity.getId());
        }
    }

    /**
     * Performs the same per-id deletion, and the guard in deleteNoteAndRelationInfo skips blank
     * ids.
     */
    @Override
    public void deleteNoteListByUuid(List<String> noteIds) {
        if (AppUtils.isCollectionEmpty(noteIds)) {
            return;
        }
        for (String id : noteIds) {
            deleteNoteAndRelationInfo(id);
        }
    }

    /**
     * Maps each row from RawExistsQuery to its id. An absent session gives an empty list.
     */
    @Override
    public List<String> getAllNoteIdExcludeDeleted() {
        return ((List<NoteMainEntity>) getDaoSession().map(RawExistsQuery.INSTANCE).orElse(new ArrayList())).stream().map(NoteMainEntity::getId).collect(Collectors.toList());
    }

    @Override
    public List<NoteMainEntity> findAllNoteExcludeDel() {
        return (List<NoteMainEntity>) getDaoSession().map(ExcludeDeletedQuery.INSTANCE).orElse(new ArrayList());
    }

    @Override
    public List<NoteMainEntity> findAllNoteIncludeDel() {
        return (List<NoteMainEntity>) getDaoSession().map(AllNotesQuery.INSTANCE).orElse(new ArrayList());
    }

    /**
     * Pinned notes from TopNotesQuery come first, then the UnpinnedNotesQuery results. Both are
     * filtered by getHasPageDataNoteList, which costs one page lookup per note.
     */
    @Override
    public List<NoteMainEntity> getAllNote() {
        return getHasPageDataNoteList((List<NoteMainEntity>) getDaoSession().map(TopNotesQuery.INSTANCE).orElse(AppUtils.newEmptyArrayList()), (List<NoteMainEntity>) getDaoSession().map(UnpinnedNotesQuery.INSTANCE).orElse(AppUtils.newEmptyArrayList()));
    }

    /**
     * A null title gives an empty LinkedList. Otherwise concatTwo joins the title and "%" into the
     * LIKE pattern for TitleLikeQuery, and an empty result is also replaced by a new LinkedList.
     */
    @Override
    public List<NoteMainEntity> getNoteByTitle(String title) {
        if (title == null) {
            return new LinkedList();
        }
        List<NoteMainEntity> list = (List<NoteMainEntity>) getDaoSession().map(new TitleLikeQuery(CommonUtils.concatTwo(title, "%"))).orElse(AppUtils.newEmptyArrayList());
        return AppUtils.isCollectionEmpty(list) ? new LinkedList() : list;
    }

    /**
     * Concatenates the TrashableNotesQuery list and then the FavoriteNotesQuery list. There is no
     * page filter, and duplicates are not removed.
     */
    @Override
    public List<NoteMainEntity> getFavoriteNotes() {
        List<NoteMainEntity> list = (List<NoteMainEntity>) getDaoSession().map(TrashableNotesQuery.INSTANCE).orElse(AppUtils.newEmptyArrayList());
        List<NoteMainEntity> topFavoriteList = (List<NoteMainEntity>) getDaoSession().map(FavoriteNotesQuery.INSTANCE).orElse(AppUtils.newEmptyArrayList());
        List<NoteMainEntity> favoriteNoteList = AppUtils.newArrayList();
        favoriteNoteList.addAll(list);
        favoriteNoteList.addAll(topFavoriteList);
        return favoriteNoteList;
    }

    @Override
    public List<NoteMainEntity> getRecentDelNotes() {
        return (List<NoteMainEntity>) getDaoSession().map(RecentDelNotesQuery.INSTANCE).orElse(AppUtils.newEmptyArrayList());
    }

    /**
     * A blank id returns an empty list. Otherwise the CategoryNotesQuery list precedes the
     * non-deleted, unpinned CategoryNormalQuery list, and notes without pages are dropped.
     */
    @Override
    public List<NoteMainEntity> getNotesByCategoryUuid(String cUuid) {
        if (StringUtils.isEmptyOrNullText(cUuid)) {
            return AppUtils.newEmptyArrayList();
        }
        List<NoteMainEntity> top = (List<NoteMainEntity>) getDaoSession().map(new CategoryNotesQuery(cUuid)).orElse(AppUtils.newEmptyArrayList());
        List<NoteMainEntity> normalNotes = (List<NoteMainEntity>) getDaoSession().map(new CategoryNormalQuery(cUuid)).orElse(AppUtils.newEmptyArrayList());
        return getHasPageDataNoteList(top, normalNotes);
    }

    /**
     * Matches the parent id against CategoryId, pinned notes first, with no deletion or page
     * filter.
     */
    @Override
    public List<NoteMainEntity> getNotesByParentId(String pUuid) {
        if (StringUtils.isEmptyOrNullText(pUuid)) {
            return AppUtils.newEmptyArrayList();
        }
        List<NoteMainEntity> topList = (List<NoteMainEntity>) getDaoSession().map(new CategoryTopQuery(pUuid)).orElse(AppUtils.newEmptyArrayList());
        List<NoteMainEntity> untopList = (List<NoteMainEntity>) getDaoSession().map(new CategoryUntopQuery(pUuid)).orElse(AppUtils.newEmptyArrayList());
        List<NoteMainEntity> notesList = AppUtils.newArrayList();
        notesList.addAll(topList);
        notesList.addAll(untopList);
        return notesList;
    }

    @Override
    public List<NoteMainEntity> getNotesNotFilterDeletedByCategoryId(String categoryId) {
        if (StringUtils.isEmptyOrNullText(categoryId)) {
            return AppUtils.newEmptyArrayList();
        }
        return (List<NoteMainEntity>) getDaoSession().map(new NoteMainByCategoryQuery(categoryId)).orElse(AppUtils.newEmptyArrayList());
    }

    /**
     * Returns false for null; otherwise true when NotePageDaoImpl lists at least one page for the
     * note's id.
     */
    private boolean hasPageData(NoteMainEntity entity) {
        if (entity == null) {
            return false;
        }
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(entity.getId());
        return !AppUtils.isCollectionEmpty(pageList);
    }

    /**
     * Keeps input order with topList first. For example, top [A with 2 pages] and untop [B with 0
     * pages, C with 1 page] give [A, C].
     */
    private List<NoteMainEntity> getHasPageDataNoteList(List<NoteMainEntity> topList, List<NoteMainEntity> untopList) {
        List<NoteMainEntity> notesList = AppUtils.newArrayList();
        for (NoteMainEntity note : topList) {
            if (hasPageData(note)) {
                notesList.add(note);
            }
        }
        for (NoteMainEntity note : untopList) {
            if (hasPageData(note)) {
                notesList.add(note);
            }
        }
        return notesList;
    }

    @Override
    public List<NoteMainEntity> getRecycleDelNoteBefore(long deleteTime) {
        return (List<NoteMainEntity>) getDaoSession().map(new RecycleBeforeQuery(deleteTime)).orElse(AppUtils.newEmptyArrayList());
    }

    /**
     * A blank id or no match returns the shared NoteMainEntity.EMPTY rather than null. With
     * several matches, the first row of the list wins.
     */
    @Override
    public NoteMainEntity getNote(String noteId) {
        if (StringUtils.isEmptyOrNullText(noteId)) {
            return NoteMainEntity.EMPTY;
        }
        List<NoteMainEntity> noteList = (List<NoteMainEntity>) getDaoSession().map(new NoteMainByIdQuery(noteId)).orElse(AppUtils.newEmptyArrayList());
        return AppUtils.isCollectionEmpty(noteList) ? NoteMainEntity.EMPTY : noteList.get(0);
    }

    @Override
    public NoteMainEntity getNoteByGuid(String guid) {
        if (StringUtils.isEmptyOrNullText(guid)) {
            return NoteMainEntity.EMPTY;
        }
        List<NoteMainEntity> noteList = (List<NoteMainEntity>) getDaoSession().map(new GuidQuery(guid)).orElse(AppUtils.newEmptyArrayList());
        return AppUtils.isCollectionEmpty(noteList) ? NoteMainEntity.EMPTY : noteList.get(0);
    }

    /**
     * Returns an empty list every time, and no query runs.
     */
    @Override
    public List<NoteMainEntity> getReadNotes() {
        return AppUtils.newEmptyArrayList();
    }

    @Override
    public List<NoteMainEntity> getUnclassifiedNotes() {
        return (List<NoteMainEntity>) getDaoSession().map(UnclassifiedNotesQuery.INSTANCE).orElse(AppUtils.newEmptyArrayList());
    }

    @Override
    public void updateNote(NoteMainEntity entity) {
        addNote(entity);
    }

    /**
     * Sets IsFavorite to 1 or 0, stamps ModifiedTime with System.currentTimeMillis, sets
     * CloudSyncState to 1, then saves through addNote. A blank id or no match changes nothing.
     */
    @Override
    public void updateNoteFavorite(String noteId, boolean isFavorite) {
        if (StringUtils.isEmptyOrNullText(noteId)) {
            return;
        }
        List<NoteMainEntity> noteList = (List<NoteMainEntity>) getDaoSession().map(new NoteByIdQuery(noteId)).orElse(AppUtils.newEmptyArrayList());
        if (!noteList.isEmpty()) {
            NoteMainEntity update = noteList.get(0);
            update.setIsFavorite(isFavorite ? 1 : 0);
            update.setModifiedTime(System.currentTimeMillis());
            update.setCloudSyncState(1);
            addNote(update);
        }
    }

    @Override
    public long updateNoteFromCloud(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return 0L;
        }
        return addNote(noteMainEntity);
    }
}
