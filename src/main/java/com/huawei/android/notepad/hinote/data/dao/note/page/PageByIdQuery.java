/*
 * Lists the page rows whose Id equals the given id when applied to an AbstractDaoSession;
 * NotePageDaoImpl.getPageInfo takes the first entry or falls back to an empty sentinel.
 */
package com.huawei.android.notepad.hinote.data.dao.note.page;

import com.huawei.android.notepad.hinote.data.entity.NotePageEntity;
import com.huawei.android.notepad.hinote.gen.NotePageEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class PageByIdQuery implements Function
{
	public final String id;

	@Override
	public final Object apply(Object s)
	{
		return ((AbstractDaoSession)s).queryBuilder(NotePageEntity.class)
				.where(NotePageEntityDao.Properties.Id.eq(id)).build().list();
	}

	public PageByIdQuery(String s)
	{
		id = s;
	}
}
