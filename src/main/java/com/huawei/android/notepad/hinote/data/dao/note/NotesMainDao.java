/*
 * Declares the note-table operations: single and bulk add, update and delete, plus lookups by id,
 * guid, title, category, parent id, favorite and deletion state. NotesMainDaoImpl implements them
 * on the session that getDaoSession provides.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.dao.BaseDao;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import java.util.List;

public interface NotesMainDao extends BaseDao {
    long addNote(NoteMainEntity noteMainEntity);

    void addNoteList(List<NoteMainEntity> list);

    /**
     * In NotesMainDaoImpl this also deletes every page that NotePageDaoImpl lists for the note,
     * whereas deleteNoteOnly leaves the pages.
     */
    void deleteNoteAndRelationInfo(String noteId);

    void deleteNoteList(List<NoteMainEntity> list);

    void deleteNoteListByUuid(List<String> list);

    void deleteNoteOnly(String noteId);

    List<NoteMainEntity> findAllNoteExcludeDel();

    List<NoteMainEntity> findAllNoteIncludeDel();

    List<NoteMainEntity> getAllNote();

    List<String> getAllNoteIdExcludeDeleted();

    List<NoteMainEntity> getFavoriteNotes();

    NoteMainEntity getNote(String noteId);

    NoteMainEntity getNoteByGuid(String guid);

    List<NoteMainEntity> getNoteByTitle(String title);

    List<NoteMainEntity> getNotesByCategoryUuid(String categoryUuid);

    List<NoteMainEntity> getNotesByParentId(String parentId);

    List<NoteMainEntity> getNotesNotFilterDeletedByCategoryId(String categoryId);

    List<NoteMainEntity> getReadNotes();

    List<NoteMainEntity> getRecentDelNotes();

    /**
     * In NotesMainDaoImpl the cutoff is exclusive and compared against DeleteTime.
     */
    List<NoteMainEntity> getRecycleDelNoteBefore(long deleteTime);

    List<NoteMainEntity> getUnclassifiedNotes();

    void updateNote(NoteMainEntity noteMainEntity);

    void updateNoteFavorite(String noteId, boolean isFavorite);

    /**
     * NotesMainDaoImpl handles this exactly as addNote and returns 0 for a null entity.
     */
    long updateNoteFromCloud(NoteMainEntity noteMainEntity);
}
