/*
 * Lists the note rows whose Id equals the given id when applied to an AbstractDaoSession; the
 * result is a list, empty when nothing matches, rather than a single entity.
 */
package com.huawei.android.notepad.hinote.data.dao.note;

import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.gen.NoteMainEntityDao;

import java.util.function.Function;

import org.greenrobot.greendao.AbstractDaoSession;

public final class NoteMainByIdQuery implements Function
{
	public final String id;

	@Override
	public final Object apply(Object s)
	{
		return ((AbstractDaoSession)s).queryBuilder(NoteMainEntity.class)
				.where(NoteMainEntityDao.Properties.Id.eq(id)).build().list();
	}

	public NoteMainByIdQuery(String s)
	{
		id = s;
	}
}
