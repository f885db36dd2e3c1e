/*
 * Clears the identity scope of the NoteMainEntity DAO, so later loads build entities from the rows
 * again. NotesMainDaoImpl.addNote runs it before every write.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;

import java.util.function.Consumer;

import org.greenrobot.greendao.AbstractDaoSession;

public final class DetachAllAction implements Consumer {
        public static final DetachAllAction INSTANCE = new DetachAllAction();

    private DetachAllAction() { }

    @Override
    public final void accept(Object daoSession) {
        ((AbstractDaoSession) daoSession).getDao(NoteMainEntity.class).detachAll();
    }
}
