/*
 * Lists every page row whose NotesId matches the given id, unsorted;
 * NotePageDaoImpl.getNotePageList applies it to the session and then orders the result by page
 * number.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.android.notepad.hinote.gen.NotePageEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class PagesByNotesIdQuery implements Function
{
	public final String notesId;

	@Override
	public final Object apply(Object s)
	{
		return ((AbstractDaoSession)s).queryBuilder(NotePageEntity.class)
				.where(NotePageEntityDao.Properties.NotesId.eq(notesId)).build().list();
	}

	public PagesByNotesIdQuery(String s)
	{
		notesId = s;
	}
}
