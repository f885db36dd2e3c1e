/*
 * Deletes one note through the session it is applied to: the note is fetched by id with the given
 * NotesMainDaoImpl's getNote, and that result is passed to the session's delete.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import java.util.function.Consumer;

import org.greenrobot.greendao.AbstractDaoSession;

public final class NoteDeleteAction2 implements Consumer
{
	public final NotesMainDaoImpl dao;
	public final String noteId;

	@Override
	public final void accept(Object s)
	{
		((AbstractDaoSession)s).delete(dao.getNote(noteId));
	}

	public NoteDeleteAction2(NotesMainDaoImpl d, String s)
	{
		dao = d;
		noteId = s;
	}
}
