/*
 * Deletes one note row through a session after resolving the entity with NotesMainDaoImpl.getNote.
 * deleteNoteOnly runs it, and nothing here touches the note's pages.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import java.util.function.Consumer;

import org.greenrobot.greendao.AbstractDaoSession;

public final class NoteDeleteAction implements Consumer {

    public final NotesMainDaoImpl dao;

    public final String noteId;

        @Override
        public final void accept(Object daoSession) {
        ((AbstractDaoSession) daoSession).delete(dao.getNote(noteId));
    }

    public NoteDeleteAction(NotesMainDaoImpl notesMainDao, String id) {
        dao = notesMainDao;
        noteId = id;
    }
}
