/*
 * Declares the storage contract for note pages on top of BaseDao; NotePageDaoImpl implements it,
 * and its two long-returning writes give a row id, or 0 when nothing was written.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.dao.BaseDao;
import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.List;

public interface NotePageDao extends BaseDao

{

    long addPage(NotePageEntity entity);

    void addPageList(List<NotePageEntity> list);

    void deletePage(NotePageEntity entity);

    void deletePage(String string);

    List<NotePageEntity> getNotePageList(String notesId);

    NotePageEntity getPageInfo(String string);

    void updatePage(NotePageEntity entity);

    long updatePageFromCloud(NotePageEntity entity);

}
