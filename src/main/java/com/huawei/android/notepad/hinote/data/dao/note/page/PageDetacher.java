/*
 * Detaches every cached NotePageEntity from the session's page DAO, so later loads read rows from
 * the database instead of identity-scope copies; it is stateless, so one static instance is
 * shared.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;

import java.util.function.Consumer;

import org.greenrobot.greendao.AbstractDaoSession;

public final class PageDetacher implements Consumer
{
	public static final PageDetacher INSTANCE;

	@Override
	public final void accept(Object s)
	{
		((AbstractDaoSession)s).getDao(NotePageEntity.class).detachAll();
	}

	static 
	{
		INSTANCE = new PageDetacher();
	}

	private PageDetacher()
	{
	}
}
