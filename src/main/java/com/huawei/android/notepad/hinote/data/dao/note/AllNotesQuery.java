/*
 * Loads every NoteMainEntity row with no filter or ordering, so deleted notes are included, for
 * NotesMainDaoImpl.findAllNoteIncludeDel.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class AllNotesQuery implements Function {
        public static final AllNotesQuery INSTANCE = new AllNotesQuery();

    private AllNotesQuery() { }

    @Override
    public final Object apply(Object daoSession) {
                // Function is used raw, so callers cast the returned list back to
                // List<NoteMainEntity>.
                return ((AbstractDaoSession) daoSession).queryBuilder(NoteMainEntity.class).build().list();
    }
}
