/*
 * Deletes the given page entity through whichever AbstractDaoSession it is applied to;
 * NotePageDaoImpl.deletePage runs it with Optional.ifPresent, so nothing happens without a
 * session.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.function.Consumer;

import org.greenrobot.greendao.AbstractDaoSession;

public final class PageDeleter implements Consumer
{
	public final NotePageEntity entity;

	@Override
	public final void accept(Object s)
	{
		((AbstractDaoSession)s).delete(entity);
	}

	public PageDeleter(NotePageEntity s)
	{
		entity = s;
	}
}
